package app.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings: one static store of string values, kept as a .properties file in the
 * folder .formdesigner under the user's home. A key that is not stored reads as null.
 */
public class Settings {
    public static final String DEFAULT_FILE = System.getProperty("user.home") + File.separator
            + ".formdesigner" + File.separator + "settings.properties";

    private static final Properties values = new Properties();

    /** The keys that the start reads without a null check get these values on the first start. */
    private static void putDefaults() {
        String[][] defaults = { { "laf", "0" }, { "unit", "1" }, { "winX", "" }, { "pdfPath", "" },
                { "projectPath", "" }, { "encoding", "default" } };
        for (String[] pair : defaults) {
            if (values.getProperty(pair[0]) == null) {
                values.setProperty(pair[0], pair[1]);
            }
        }
    }

    /** Loads the default settings file; a missing file leaves the defaults. */
    public static void load() {
        load(DEFAULT_FILE);
        putDefaults();
    }

    /** Loads the file at path into the settings; false when it cannot be read. */
    public static boolean load(String path) {
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Loads the file at path when it exists, and tells whether it did. */
    public static boolean exists(String path) {
        return new File(path).isFile() && load(path);
    }

    public static void save() {
        save(DEFAULT_FILE);
    }

    public static void save(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            System.err.println("Settings not saved to " + path + ": " + e);
        }
    }

    public static String get(String key) {
        return values.getProperty(key);
    }

    public static String getValue(String key) {
        return get(key);
    }

    public static String getSetting(String key) {
        return get(key);
    }

    public static void set(String key, String value) {
        values.setProperty(key, value);
    }

    public static void put(String key, String value) {
        set(key, value);
    }

    public static void setValue(String key, String value) {
        set(key, value);
    }

    public static void putSetting(String key, String value) {
        set(key, value);
    }
}
