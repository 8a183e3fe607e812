/*
 * Tests PluginUpdater.resolvePluginPath against version records and plugin folders prepared on
 * disk, checking which path it picks and how it rewrites the records. Each test starts from an
 * emptied SDK folder. It writes plugin folders that each hold a single classes.dex with known
 * text, saves records for the new, current and last slots, and then reads the records back by key.
 * The cases cover promoting a valid new package, keeping a valid current one, restoring a broken
 * current one from its backup, rolling back to the last version, and unpacking the bundled archive
 * when there are no records.
 */
package com.veltevio.sdkf.n;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

/** PluginUpdater.resolvePluginPath on prepared records and files (job 17). */
public class PluginUpdaterTest {
    /**
     * The root of every prepared file; it is emptied before each test.
     */
    private static final File BASE = new File(com.veltevio.sdkf.a.a.BASE);

    @Before
    public void cleanSdkFolder() throws IOException {
        if (BASE.exists()) {
            // The walk is sorted in reverse so the deepest paths are deleted first, which leaves
            // each directory empty by the time File.delete reaches it. An absent folder is
            // skipped.
            try (Stream<java.nio.file.Path> paths = Files.walk(BASE.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /** A plugin folder holding one file. */
    private static String plugin(String path, String text) throws IOException {
        // Creates the folder chain if needed and writes the text as the dex content, so a later
        // read shows which folder was loaded.
        File dir = new File(path);
        dir.mkdirs();
        Files.write(new File(dir, "classes.dex").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    private static String read(String pluginPath) throws IOException {
        return new String(Files.readAllBytes(new File(pluginPath, "classes.dex").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads a stored record by key; a cleared slot is expected to read as an empty string.
     */
    private static String record(String key) {
        return com.veltevio.sdkf.o.l.c(key);
    }

    @Test
    public void aValidNewPackageIsPromoted() throws IOException {
        String last = plugin(PluginUpdater.pluginPathFor("0.9"), "last");
        PluginUpdater.saveLast("0.9", last);
        String cur = plugin(PluginUpdater.pluginPathFor("1.0"), "cur");
        PluginUpdater.saveCurrent("1.0", cur);
        String fresh = plugin(PluginUpdater.pluginPathFor("2.0"), "new");
        PluginUpdater.saveNew("2.0", fresh);

        // With all three slots valid, the new one wins. Current moves to last, both new fields are
        // emptied, and the old last folder is deleted.
        assertEquals(fresh, new PluginUpdater().resolvePluginPath());
        assertEquals("2.0", record("PLUGIN_INFO_CUR_VERSION"));
        assertEquals("1.0", record("PLUGIN_INFO_LAST_VERSION"));
        assertEquals(cur, record("PLUGIN_INFO_LAST_PATH"));
        assertEquals("", record("PLUGIN_INFO_NEW_VERSION"));
        assertEquals("", record("PLUGIN_INFO_NEW_PATH"));
        assertFalse(new File(last).exists());
    }

    @Test
    public void aValidCurrentIsKept() throws IOException {
        String cur = plugin(PluginUpdater.pluginPathFor("1.0"), "cur");
        PluginUpdater.saveCurrent("1.0", cur);

        assertEquals(cur, new PluginUpdater().resolvePluginPath());
        assertEquals("1.0", record("PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void aBrokenCurrentIsRestoredFromTheSdBackup() throws IOException {
        // The current folder exists but holds no classes.dex, and the test expects that to count
        // as broken.
        String cur = PluginUpdater.pluginPathFor("1.0");
        new File(cur).mkdirs();
        PluginUpdater.saveCurrent("1.0", cur);
        plugin(PluginUpdater.backupDirFor("1.0"), "backup");

        // The path stays the same, but its content now comes from the backup folder for the same
        // version.
        assertEquals(cur, new PluginUpdater().resolvePluginPath());
        assertEquals("backup", read(cur));
    }

    @Test
    public void withoutABackupItRollsBackToTheLastVersion() throws IOException {
        // The current record points at a folder that was never created, and there is no backup, so
        // the last slot is used.
        PluginUpdater.saveCurrent("1.0", PluginUpdater.pluginPathFor("1.0"));
        String last = plugin(PluginUpdater.pluginPathFor("0.9"), "last");
        PluginUpdater.saveLast("0.9", last);

        assertEquals(last, new PluginUpdater().resolvePluginPath());
        assertEquals("0.9", record("PLUGIN_INFO_CUR_VERSION"));
        // After the rollback the last path is cleared, because that folder is now current.
        assertEquals("", record("PLUGIN_INFO_LAST_PATH"));
    }

    @Test
    public void elseTheBundledPackageIsLoaded() throws IOException {
        // With no records at all, the updater falls back to the bundled archive in the assets
        // folder.
        File zip = new File(com.veltevio.sdkf.a.a.assets, com.veltevio.sdkf.b.a.a);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive carries a version JSON entry and a dex entry; the version, 3.1, decides
            // the folder it unpacks into.
            out.putNextEntry(new ZipEntry(com.veltevio.sdkf.b.a.b));
            out.write("{\"version\":\"3.1\"}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("bundled".getBytes(StandardCharsets.UTF_8));
        }

        // Reads the version out of that archive, which is 3.1 here.
        assertEquals("3.1", PluginUpdater.readSdBackupVersion());
        String path = new PluginUpdater().resolvePluginPath();
        // The archive unpacks into the 3.1 folder, with the bundled dex text, and the current
        // record is set to 3.1.
        assertEquals(PluginUpdater.pluginPathFor("3.1"), path);
        assertEquals("bundled", read(path));
        assertEquals("3.1", record("PLUGIN_INFO_CUR_VERSION"));
    }
}
