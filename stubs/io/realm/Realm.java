/*
 * Stand-in for io.realm.Realm (realm-android-library). The real library keeps its objects in a
 * native database engine whose code is built for Android devices only and cannot load on this
 * JVM, so this small replacement keeps the same class and member names (only those the app calls)
 * and does the work itself: objects live in memory as managed instances, queries match their
 * fields by name, and every commit writes all of them to one file in the app's files folder,
 * which init reads back so that the data outlives a restart.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    static final String DEFAULT_FILE_NAME = "default.realm";

    /** Held from beginTransaction to commitTransaction, and around each read. */
    static final ReentrantLock LOCK = new ReentrantLock();

    /** Managed objects of each model class, by class name. */
    private static final Map<String, List<RealmObject>> OBJECTS = new LinkedHashMap<>();

    private static File file;
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    /** Points the store at the app's files folder and reads the objects kept there. */
    public static synchronized void init(Context context) {
        LOCK.lock();
        try {
            file = new File(context.getFilesDir(), DEFAULT_FILE_NAME);
            OBJECTS.clear();
            if (file.exists()) {
                read();
            }
        } finally {
            LOCK.unlock();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // In the library, Realm.init itself sets a default configuration; here
        // setDefaultConfiguration must also be called, or this throws.
        if (file == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        // The configuration is never read: every instance shares the one default.realm store.
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        // Reentrant, unlike Realm, which throws when a transaction is already open; the calling
        // thread is not checked either.
        LOCK.lock();
    }

    /** Writes every object to the file, then ends the transaction. */
    public void commitTransaction() {
        // Without a prior beginTransaction the file is still written before unlock throws, where
        // Realm throws without writing.
        try {
            write();
        } finally {
            LOCK.unlock();
        }
    }

    /** Stores a managed copy of the object and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No open transaction is required here and duplicate primary keys are not rejected, both
        // unlike Realm, and field values are copied by reference.
        E managed = copyOf(object);
        managed.managedBy = objectsOf(object.getClass());
        managed.managedBy.add(managed);
        return managed;
    }

    /** Returns detached copies of the objects, which later writes do not change. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        // Also accepts unmanaged objects, which Realm rejects; the copy shares field values by
        // reference instead of copying them deeply.
        return copyOf(realmObject);
    }

    /**
     * Does nothing: the instance stays usable after close, unlike in Realm.
     */
    public void close() {
    }

    static List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> list = OBJECTS.get(clazz.getName());
        if (list == null) {
            list = new ArrayList<>();
            OBJECTS.put(clazz.getName(), list);
        }
        return list;
    }

    /** The stored fields of a model class: all but static and transient ones, as in Realm. */
    static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object valueOf(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E object) {
        Map<String, Object> row = new HashMap<>();
        for (Field field : fieldsOf(object.getClass())) {
            row.put(field.getName(), valueOf(field, object));
        }
        return (E) fromRow((Class<E>) object.getClass(), row);
    }

    private static <E extends RealmObject> E fromRow(Class<E> clazz, Map<String, Object> row) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            for (Field field : fieldsOf(clazz)) {
                if (row.containsKey(field.getName())) {
                    field.set(object, row.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model class needs a constructor without arguments: " + clazz, e);
        }
    }

    private static void write() {
        HashMap<String, ArrayList<HashMap<String, Object>>> data = new HashMap<>();
        for (Map.Entry<String, List<RealmObject>> entry : OBJECTS.entrySet()) {
            ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
            for (RealmObject object : entry.getValue()) {
                HashMap<String, Object> row = new HashMap<>();
                for (Field field : fieldsOf(object.getClass())) {
                    row.put(field.getName(), valueOf(field, object));
                }
                rows.add(row);
            }
            data.put(entry.getKey(), rows);
        }
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("Could not write " + file);
        }
    }

    @SuppressWarnings("unchecked")
    private static void read() {
        Map<String, List<Map<String, Object>>> data;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            data = (Map<String, List<Map<String, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
        for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
            Class<? extends RealmObject> clazz;
            try {
                clazz = Class.forName(entry.getKey(), true, Realm.class.getClassLoader()).asSubclass(RealmObject.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Unknown model class in " + file, e);
            }
            List<RealmObject> list = objectsOf(clazz);
            for (Map<String, Object> row : entry.getValue()) {
                RealmObject object = fromRow(clazz, row);
                object.managedBy = list;
                list.add(object);
            }
        }
    }
}
