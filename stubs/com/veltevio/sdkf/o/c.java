/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

import java.io.File;

public class c {
    /** Copies the bundled asset of that name to dest. */
    public static void a(String dest, String assetName) {
        new File(dest).getParentFile().mkdirs();
        com.veltevio.sdkf.g.i.a(com.veltevio.sdkf.a.a.assets + File.separator + assetName, dest);
    }
}
