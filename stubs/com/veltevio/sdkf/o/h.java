/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

public class h {
    /** Logs a message. */
    public static void a(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
