// Stand-in for the launcher's platform data store: reads the one setting (system properties over the file named by platform.config).
package com.zalnerex.provider.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class PlatformSetting {

    /** System property naming a .properties file; system properties override its entries. */
    public static final String CONFIG_FILE = "platform.config";

    private static String loadedPath;
    private static long loadedStamp;
    private static Properties fileProps = new Properties();

    private PlatformSetting() {
    }

    /** The value of a key, or null when neither a system property nor the file sets it. */
    public static String get(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            value = fileProperties().getProperty(key);
        }
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    public static String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public static long getLong(String key, long def) {
        String value = get(key);
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        return (int) getLong(key, def);
    }

    /** Every key starting with the prefix, mapped (prefix removed) to its value; system properties win. */
    public static Map<String, String> withPrefix(String prefix) {
        Map<String, String> map = new TreeMap<>();
        Properties file = fileProperties();
        for (String name : file.stringPropertyNames()) {
            putIfPrefixed(map, prefix, name, get(name));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            putIfPrefixed(map, prefix, name, get(name));
        }
        return map;
    }

    private static void putIfPrefixed(Map<String, String> map, String prefix, String name, String value) {
        if (name.startsWith(prefix) && name.length() > prefix.length() && value != null) {
            map.put(name.substring(prefix.length()), value);
        }
    }

    /** The file is read again whenever its path or modification time changes. */
    private static synchronized Properties fileProperties() {
        String path = System.getProperty(CONFIG_FILE);
        if (path == null || path.trim().isEmpty()) {
            loadedPath = null;
            fileProps = new Properties();
            return fileProps;
        }
        File file = new File(path.trim());
        long stamp = file.lastModified() ^ file.length();
        if (path.equals(loadedPath) && stamp == loadedStamp) {
            return fileProps;
        }
        Properties props = new Properties();
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadedPath = path;
        loadedStamp = stamp;
        fileProps = props;
        return fileProps;
    }
}
