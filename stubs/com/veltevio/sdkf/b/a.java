/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.b;

/** Names of the bundled plugin package. */
public class a {
    /** bundled zip in the assets */
    public static final String a = "gpsdk_plugin.zip";
    /** version file in the zip, JSON {"version":"..."} */
    public static final String b = "version.json";
    /** plugin name prefix */
    public static final String c = "gpsdk_plugin";
    /** plugin name suffix */
    public static final String d = ".plugin";
}
