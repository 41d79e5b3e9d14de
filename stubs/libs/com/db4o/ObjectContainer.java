/*
 * Stand-in for db4o's ObjectContainer, written for this project. The file holds one record a line:
 * id, class name and the object as JSON (Gson). A container reads the file when it opens and works
 * on that copy; commit() and close() merge its stores and deletes into the file as it is then
 * (write to a temp file, then rename). Within one container an object that a query returned or
 * store() took is one record: storing it again updates it, delete() removes it. Storing a
 * Collection stores each element.
 */
package com.db4o;

import com.db4o.ext.DatabaseClosedException;
import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectContainer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** New record ids; seeded from the clock so that ids of later runs stay unique in the file. */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() << 10);

    private final File file;
    /** id -> {class name, JSON}, in file order, with this container's changes applied. */
    private final Map<Long, String[]> records;
    private final Map<Long, Object> live = new HashMap<Long, Object>();
    private final Map<Object, Long> ids = new IdentityHashMap<Object, Long>();
    private final Set<Long> stored = new LinkedHashSet<Long>();
    private final Set<Long> deleted = new HashSet<Long>();
    private boolean closed;

    ObjectContainer(File file) {
        this.file = file;
        synchronized (ObjectContainer.class) {
            try {
                file.createNewFile();
                records = read(file);
            } catch (IOException e) {
                throw new RuntimeException("cannot open " + file, e);
            }
        }
    }

    public void store(Object obj) {
        check();
        if (obj instanceof Collection) {
            for (Object o : (Collection<?>) obj) {
                store(o);
            }
            return;
        }
        Long id = ids.get(obj);
        if (id == null) {
            id = NEXT_ID.incrementAndGet();
            ids.put(obj, id);
            live.put(id, obj);
        }
        records.put(id, new String[] {obj.getClass().getName(), GSON.toJson(obj)});
        stored.add(id);
    }

    /** Removes the record of an object this container knows; other objects are ignored. */
    public void delete(Object obj) {
        check();
        Long id = ids.remove(obj);
        if (id != null) {
            live.remove(id);
            records.remove(id);
            stored.remove(id);
            deleted.add(id);
        }
    }

    public <T> ObjectSet<T> query(Predicate<T> predicate) {
        return query(predicate, null);
    }

    @SuppressWarnings("unchecked")
    public <T> ObjectSet<T> query(Predicate<T> predicate, Comparator<T> comparator) {
        check();
        Class<?> type = extent(predicate);
        ObjectSet<T> result = new ObjectSet<T>();
        for (Map.Entry<Long, String[]> e : new ArrayList<Map.Entry<Long, String[]>>(records.entrySet())) {
            Class<?> cls;
            try {
                cls = Class.forName(e.getValue()[0], false, type.getClassLoader());
            } catch (ClassNotFoundException ex) {
                continue;
            }
            if (!type.isAssignableFrom(cls)) {
                continue;
            }
            Object obj = live.get(e.getKey());
            if (obj == null) {
                obj = GSON.fromJson(e.getValue()[1], cls);
                live.put(e.getKey(), obj);
                ids.put(obj, e.getKey());
            }
            if (predicate.match((T) obj)) {
                result.add((T) obj);
            }
        }
        if (comparator != null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    public void commit() {
        check();
        if (stored.isEmpty() && deleted.isEmpty()) {
            return;
        }
        synchronized (ObjectContainer.class) {
            try {
                Map<Long, String[]> disk = read(file);
                disk.keySet().removeAll(deleted);
                for (Long id : stored) {
                    disk.put(id, records.get(id));
                }
                File tmp = new File(file.getPath() + ".tmp");
                Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8);
                try {
                    for (Map.Entry<Long, String[]> e : disk.entrySet()) {
                        w.write(e.getKey() + "\t" + e.getValue()[0] + "\t" + e.getValue()[1] + "\n");
                    }
                } finally {
                    w.close();
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot replace " + file);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        stored.clear();
        deleted.clear();
    }

    /** Commits and closes; closing again does nothing. */
    public void close() {
        if (!closed) {
            commit();
            closed = true;
        }
    }

    private void check() {
        if (closed) {
            throw new DatabaseClosedException();
        }
    }

    /** The type that the predicate's match() takes. */
    private static Class<?> extent(Predicate<?> predicate) {
        for (Class<?> c = predicate.getClass(); c != Predicate.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("match") && m.getParameterTypes().length == 1 && !m.isBridge()) {
                    return m.getParameterTypes()[0];
                }
            }
        }
        return Object.class;
    }

    private static Map<Long, String[]> read(File file) throws IOException {
        Map<Long, String[]> map = new LinkedHashMap<Long, String[]>();
        if (!file.exists()) {
            return map;
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t", 3);
                if (f.length == 3) {
                    map.put(Long.valueOf(f[0]), new String[] {f[1], f[2]});
                }
            }
        } finally {
            r.close();
        }
        return map;
    }
}
