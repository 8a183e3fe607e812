/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.h;

import com.veltevio.sdkf.o.l;

import java.io.File;

/** Checks on the plugin records and files. */
public class a {
    /** the NEW record is set */
    public static boolean a() {
        return isSet("NEW");
    }

    /** a plugin is present at path: a non-empty file or folder */
    public static boolean a(String path) {
        File file = new File(path);
        String[] names = file.list();
        return file.isFile() ? file.length() > 0 : names != null && names.length > 0;
    }

    /** the CUR record is set */
    public static boolean b() {
        return isSet("CUR");
    }

    /** the LAST record is set */
    public static boolean c() {
        return isSet("LAST");
    }

    private static boolean isSet(String record) {
        return !l.c("PLUGIN_INFO_" + record + "_VERSION").isEmpty()
                && !l.c("PLUGIN_INFO_" + record + "_PATH").isEmpty();
    }
}
