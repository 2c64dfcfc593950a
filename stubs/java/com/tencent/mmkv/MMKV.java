// Stand-in for MMKV (com.tencent:mmkv), whose native library can't load on the JVM: a key-value store kept in one file per id.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final File file;
    private final HashMap<String, Serializable> values;

    /** Stores under the app's files dir, in mmkv/. */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), null);
    }

    /** No native library is needed, so the loader is not used. */
    public static String initialize(String dir, LibLoader loader) {
        synchronized (INSTANCES) {
            rootDir = dir;
            INSTANCES.clear();
        }
        return dir;
    }

    public static MMKV mmkvWithID(String id) {
        synchronized (INSTANCES) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = INSTANCES.get(id);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, id));
                INSTANCES.put(id, kv);
            }
            return kv;
        }
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Serializable> loaded = new HashMap<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                loaded = (HashMap<String, Serializable>) in.readObject();
            } catch (Exception e) {
                // An unreadable file starts the store empty, as a corrupt one would.
                loaded = new HashMap<>();
            }
        }
        values = loaded;
    }

    private synchronized boolean put(String key, Serializable value) {
        values.put(key, value);
        return save();
    }

    /**
     * Each write serialises the whole map to a temporary file and renames it over the old one,
     * unlike MMKV, which appends changes to a memory-mapped file.
     */
    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(values);
        } catch (Exception e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    public String getString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public boolean putString(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public boolean putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object v = get(key);
        // A key stored as another type gives the default here, whereas MMKV keeps no type with a
        // value and would read the stored bytes as an int.
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    /** Returns a copy, which the caller may change and put back. */
    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof HashSet ? new HashSet<>((HashSet<String>) v) : defaultValue;
    }

    public boolean putStringSet(String key, Set<String> value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, new HashSet<>(value));
    }

    public synchronized void remove(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }
}
