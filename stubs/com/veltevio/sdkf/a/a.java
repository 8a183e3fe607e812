/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.a;

import java.io.File;

/** Folders of the plugin SDK, all under one base folder (system property gp.sdk.dir). */
public class a {
    public static final String BASE = System.getProperty("gp.sdk.dir",
            new File(System.getProperty("java.io.tmpdir"), "gpsdk").getPath());
    /** plugin folder */
    public static final String c = BASE + File.separator + "plugin";
    /** folder the bundled version file is unpacked to */
    public static final String b_3 = BASE + File.separator + "backup_version";
    /** SD-card backup folder */
    public static final String h = BASE + File.separator + "sdcard_backup";
    /** bundled assets */
    public static final String assets = BASE + File.separator + "assets";
}
