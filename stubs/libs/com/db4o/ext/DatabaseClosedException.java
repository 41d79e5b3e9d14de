/*
 * Stand-in for db4o's exception, written for this project: a container is used after close().
 */
package com.db4o.ext;

public class DatabaseClosedException extends RuntimeException {
}
