/*
 * Stand-in for one of the platform SDK's own file helpers that PluginUpdater calls (the real ones
 * are not served by any registry): only those members, doing plain file, zip and key/value work.
 */
package com.veltevio.sdkf.o;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class g {
    /** Reads a file; empty when it cannot be read. */
    public static StringBuilder a(String path, String charset) {
        try {
            return new StringBuilder(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset)));
        } catch (IOException e) {
            h.a("read", e.toString());
            return new StringBuilder();
        }
    }

    /** Copies a file or folder; throws when src is missing. */
    public static void b(String src, String dst) throws IOException {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            throw new FileNotFoundException(src);
        }
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                b(new File(from, name).getPath(), new File(to, name).getPath());
            }
        } else {
            to.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Deletes a file or folder. */
    public static void c(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        String[] names = file.list();
        if (names != null) {
            for (String name : names) {
                c(new File(file, name).getPath());
            }
        }
        file.delete();
    }
}
