/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.g;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class i {
    /** Copies a file, replacing dst; false when it fails. */
    public static boolean a(String src, String dst) {
        try {
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            com.veltevio.sdkf.o.h.a("copy", e.toString());
            return false;
        }
    }
}
