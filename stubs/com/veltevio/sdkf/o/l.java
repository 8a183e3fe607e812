/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** String records kept in a file under the SDK folder. */
public class l {
    private static final File FILE = new File(com.veltevio.sdkf.a.a.BASE, "plugin_info.properties");

    public static String c(String key) {
        return c(key, "");
    }

    public static synchronized String c(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    public static synchronized void a(String key, String value) {
        Properties records = load();
        records.setProperty(key, value);
        FILE.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(FILE)) {
            records.store(out, null);
        } catch (IOException e) {
            h.a("records", e.toString());
        }
    }

    private static Properties load() {
        Properties records = new Properties();
        if (FILE.exists()) {
            try (FileInputStream in = new FileInputStream(FILE)) {
                records.load(in);
            } catch (IOException e) {
                h.a("records", e.toString());
            }
        }
        return records;
    }
}
