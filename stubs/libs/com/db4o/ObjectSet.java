/*
 * Stand-in for db4o's ObjectSet, written for this project: the result list of a query that can
 * also be walked once with hasNext()/next().
 */
package com.db4o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectSet<T> extends ArrayList<T> implements Iterator<T> {

    private int pos;

    public boolean hasNext() {
        return pos < size();
    }

    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return get(pos++);
    }
}
