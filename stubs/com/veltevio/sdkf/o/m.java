/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

public class m {
    /** Tells the player; logged as an error here. */
    public static void a(String msg) {
        System.err.println("GPSDK: " + msg);
    }
}
