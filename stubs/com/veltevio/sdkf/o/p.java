/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class p {
    public static class Result {
        /** whether the entry was unpacked */
        public boolean a;
    }

    /** Unpacks one entry of the zip into dir; the flag is not used here. */
    public static Result a(File zip, String dir, String entryName, boolean flag) {
        Result result = new Result();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry != null) {
                File out = new File(dir, entryName);
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                result.a = true;
            }
        } catch (IOException e) {
            h.a("unzip", e.toString());
        }
        return result;
    }

    /** Whether path is already an unpacked plugin folder. */
    public static boolean a(String path) {
        return new File(path).isDirectory();
    }
}
