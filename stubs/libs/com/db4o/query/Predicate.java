/*
 * Stand-in for db4o's native query, written for this project. A query returns the stored objects
 * of the type that match() takes for which match() is true.
 */
package com.db4o.query;

public abstract class Predicate<ExtentType> {

    public abstract boolean match(ExtentType candidate);
}
