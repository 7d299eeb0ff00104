/*
 * Stand-in for Realm's Android library (io.realm): see RealmObject. One file, default.realm in the
 * app's files dir, holds every table; init reads it and each commit writes it.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Realm {
    private static Realm defaultInstance;

    private final File file;
    private LinkedHashMap<String, ArrayList<Object>> tables = new LinkedHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        this.file = file;
    }

    /**
     * Opens the app's database, reading back what earlier commits saved; a fresh install starts
     * empty.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void init(Context context) {
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm"));
        if (defaultInstance.file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(defaultInstance.file))) {
                defaultInstance.tables = (LinkedHashMap<String, ArrayList<Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + defaultInstance.file, e);
            }
        }
    }

    /**
     * There is no schema to migrate, so the configuration changes nothing.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return defaultInstance;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> table(Class<E> clazz) {
        ArrayList<Object> rows = tables.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz.getName(), rows);
        }
        return (List<E>) rows;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(table(clazz));
    }

    public void beginTransaction() {
    }

    /**
     * Saves every table to the file.
     */
    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * Each commit has already saved the rows, and nothing else is held open.
     */
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Makes a new row of that class, at the end of its table.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E row = clazz.getDeclaredConstructor().newInstance();
            table(clazz).add(row);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }
}
