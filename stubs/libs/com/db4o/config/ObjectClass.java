/*
 * Stand-in for db4o's per-class configuration, written for this project. The stand-in container
 * always writes and deletes a stored object with everything it holds, so cascading is always on.
 */
package com.db4o.config;

public class ObjectClass {

    public void cascadeOnUpdate(boolean flag) {
    }

    public void cascadeOnDelete(boolean flag) {
    }
}
