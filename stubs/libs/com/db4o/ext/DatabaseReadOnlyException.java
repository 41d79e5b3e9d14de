/*
 * Stand-in for db4o's exception, written for this project. The stand-in container has no
 * read-only mode, so it never throws this.
 */
package com.db4o.ext;

public class DatabaseReadOnlyException extends RuntimeException {
}
