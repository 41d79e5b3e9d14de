/*
 * Stand-in for the db4o library, written for this project (no registry serves db4o): opens an
 * ObjectContainer on a file that keeps each stored object as its class name and JSON.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

import java.io.File;

public class Db4oEmbedded {

    public static EmbeddedConfiguration newConfiguration() {
        return new EmbeddedConfiguration();
    }

    /** Every call is a new container on the file; the file is created if missing. */
    public static ObjectContainer openFile(EmbeddedConfiguration config, String path) {
        return new ObjectContainer(new File(path));
    }
}
