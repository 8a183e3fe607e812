/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.g;

import com.veltevio.sdkf.o.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class a {
    /** Unpacks the zip into the folder dest, replacing a file that stands at dest. */
    public static void a(File zip, File dest) {
        if (dest.isFile()) {
            g.c(dest.getPath());
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            dest.mkdirs();
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            com.veltevio.sdkf.o.h.a("unzip", e.toString());
        }
    }
}
