/*
 * Stand-in for db4o's CommonConfiguration, written for this project.
 */
package com.db4o.config;

public class CommonConfiguration {

    public ObjectClass objectClass(Object clazz) {
        return new ObjectClass();
    }
}
