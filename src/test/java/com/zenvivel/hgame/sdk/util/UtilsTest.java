/*
 * These Robolectric tests pin down the behaviour of the SDK's utility classes: file copying,
 * moving and deleting; MIME types and MD5; bitmap sampling and scaling; storage checks; log-level
 * filtering; network labels; new-game records; manifest metadata; CPU architecture; and MCConfig
 * preferences. Files live in a per-test temporary folder. Android calls go to the Robolectric
 * application context, with shadows standing in for storage, StatFs, logging and the package
 * manager. The log test resets the level in a finally block so that a failing assertion cannot
 * leave the logger quiet for the tests that follow.
 */
package com.zenvivel.hgame.sdk.util;

import static com.zenvivel.hgame.sdk.GameTestSupport.connectedNetwork;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.zenvivel.hgame.BuildConfig;
import com.zenvivel.hgame.MCConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The rules of the SDK's utilities (job 18). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit creates a fresh root for each test and deletes it afterwards, so paths built from it
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates parent folders first, so nested names like "d/sub/c.txt" work, and overwrites any
     * existing file.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fileHelperCopiesRenamesAndDeletes() throws IOException {
        File src = file("a.txt", "one");
        File dst = file("b.txt", "old");
        // Copying over an existing file replaces its text ("old" becomes "one") and leaves the
        // source in place.
        assertTrue(FileHelper.copyFile(src.getPath(), dst.getPath()));
        assertEquals("one", text(dst));
        assertTrue(src.exists());
        // With true the copy becomes a move: when the target folder is missing it fails and the
        // source survives, and when it succeeds the source is gone.
        assertFalse(FileHelper.copyFile(src.getPath(), folder.getRoot() + "/no/dir/c.txt", true));
        assertTrue(src.exists());
        assertTrue(FileHelper.copyFile(src.getPath(), folder.getRoot() + "/c.txt", true));
        assertFalse(src.exists());
        // A source that no longer exists fails, and so does a folder given as the source.
        assertFalse(FileHelper.copyFile(src.getPath(), dst.getPath()));
        assertFalse(FileHelper.copyFile(folder.getRoot().getPath(), dst.getPath()));

        // Both c.txt and b.txt hold "one" here, so the read below shows the rename replaced c.txt
        // rather than failing on it.
        FileHelper.renameFile(dst.getPath(), folder.getRoot() + "/c.txt");
        assertFalse(dst.exists());
        assertEquals("one", text(new File(folder.getRoot(), "c.txt")));

        File dir = folder.newFolder("d");
        file("d/A.ZIP", "z");
        file("d/b.txt", "t");
        file("d/sub/c.txt", "c");
        // The ".ZIP" filter reports true yet leaves A.ZIP, while ".zip" removes it and keeps
        // b.txt; any change to how names meet filters breaks these assertions.
        assertTrue(FileHelper.deleteFolderFilesWithFilters(dir.getPath(), new String[] {".ZIP"}));
        assertTrue(new File(dir, "A.ZIP").exists());
        FileHelper.deleteFolderFilesWithFilters(dir.getPath(), new String[] {".zip"});
        assertFalse(new File(dir, "A.ZIP").exists());
        assertTrue(new File(dir, "b.txt").exists());
        // Only direct children are removed; the file inside the sub folder survives.
        FileHelper.deleteFolderFiles(dir.getPath());
        assertFalse(new File(dir, "b.txt").exists());
        assertTrue(new File(dir, "sub/c.txt").exists());

        // The folder path and the name are joined as given, and the missing "dl" folder is
        // created.
        String saved = FileHelper.generateSaveFile(context, folder.getRoot() + "/dl/", "a.zip", 0);
        assertEquals(folder.getRoot() + "/dl/a.zip", saved);
        assertTrue(new File(folder.getRoot(), "dl").isDirectory());
    }

    @Test
    public void mimeTypesAndChecksums() throws IOException {
        // The extension is matched regardless of case, and a path with no extension gives null
        // rather than a default type.
        assertEquals("image/jpeg", FileHelper.getMimeTypeForExtension("/a/Photo.JPG"));
        assertNull(FileHelper.getMimeTypeForExtension("/a/photo"));
        assertEquals("application/vnd.android.package-archive", FileHelper.getMimeType("http://h.example/mc.apk", context));

        // MD5 of "abc" as lower-case hex, the form every check below compares against.
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        File file = file("abc.txt", "abc");
        assertEquals(abc, MD5Helper.generateMD5FromString("abc"));
        assertEquals(abc, MD5Helper.generateMD5FromFile(file.getPath()));
        // Each byte becomes two lower-case digits with a leading zero kept: 0xAB gives "ab" and
        // 0x0F gives "0f".
        assertEquals("ab0f", MD5Helper.toHexString(new byte[] {(byte) 0xAB, 0x0F}));
        assertTrue(FileHelper.fileValid(file.getPath(), abc));
        // The comparison is case-sensitive; an empty hash, an empty path or a folder all fail
        // rather than throw.
        assertFalse(FileHelper.fileValid(file.getPath(), abc.toUpperCase()));
        assertFalse(MD5Helper.checkMD5(file.getPath(), ""));
        assertFalse(FileHelper.fileValid("", abc));
        assertNull(MD5Helper.generateMD5FromFile(folder.getRoot().getPath()));
    }

    /**
     * Fills in only the decoded size, as a bounds-only decode would, so the calculation runs
     * without a real image.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void imageSampleSizesAndIcons() {
        // 1000x100 against 100x100 yields 3, so results are not limited to powers of two; 400x400
        // yields 4 and a smaller image yields 1. With a zero requested width, 800x200 still yields
        // 2 from the height, 200/100.
        assertEquals(3, sampleSize(1000, 100, 100, 100));
        assertEquals(4, sampleSize(400, 400, 100, 100));
        assertEquals(1, sampleSize(50, 50, 100, 100));
        assertEquals(2, sampleSize(800, 200, 0, 100));
        // A null bitmap yields an empty array, not null.
        assertEquals(0, ImageUtils.bitmapToByteArray(null, false).length);

        // A 100x50 source comes out exactly 48x48, so the aspect ratio is not kept.
        Bitmap icon = CommonUtils.createScaleIconBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 48, 48);
        assertEquals(48, icon.getWidth());
        assertEquals(48, icon.getHeight());
    }

    @Test
    public void storageAndLogLevels() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageHelper.getInstance(context).isSDCardAvailable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageHelper.getInstance(context).isSDCardAvailable());
        // The shadow reports this folder with 10000 blocks but only 10 free, then 5000 free,
        // turning the same check from false to true.
        ShadowStatFs.registerStats(folder.getRoot(), 10000, 10, 10);
        assertFalse(StorageHelper.getInstance(context).verifySpace(0, folder.getRoot().getPath(), 1));
        ShadowStatFs.registerStats(folder.getRoot(), 10000, 5000, 5000);
        assertTrue(StorageHelper.getInstance(context).verifySpace(0, folder.getRoot().getPath(), 1));

        try {
            // Lower-case "error" and 0 leave the level at WARN, as the assertion below requires.
            LOG.setLogLevel("WARN");
            LOG.setLogLevel("error");
            LOG.setLogLevel(0);
            assertEquals("WARN", LOG.getCurrentLogLevelString());
            assertFalse(LOG.isLoggable(LOG.INFO));
            assertTrue(LOG.isLoggable(LOG.WARN));
            // The INFO message is dropped; the WARN one is formatted with its argument and logged
            // once at Log.WARN.
            LOG.i("utils", "quiet");
            LOG.w("utils", "loud %d", 1);
            assertEquals(1, ShadowLog.getLogsForTag("utils").size());
            assertEquals("loud 1", ShadowLog.getLogsForTag("utils").get(0).msg);
            assertEquals(Log.WARN, ShadowLog.getLogsForTag("utils").get(0).type);
        } finally {
            // Restores DEBUG even when an assertion fails, since the level is shared static state.
            LOG.setLogLevel(LOG.DEBUG);
        }
    }

    @Test
    public void networkTypes() {
        // The arguments are the type, the type name and the subtype name: EDGE maps to 2g, EvDo
        // rev. A to 3g, and LTE to 4g even under the name "cellular". NR, Bluetooth and null fall
        // outside these.
        assertEquals("wifi", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", "")));
        assertEquals("cell_2g", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "EDGE")));
        assertEquals("cell_3g", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "CDMA - EvDo rev. A")));
        assertEquals("cell_4g", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_MOBILE, "cellular", "LTE")));
        assertEquals("unknown", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "NR")));
        assertEquals("unknown", CommonUtils.getType(connectedNetwork(ConnectivityManager.TYPE_BLUETOOTH, "BLUETOOTH", "")));
        assertEquals("none", CommonUtils.getType(null));
    }

    @Test
    public void newGameRecordsManifestValuesAndCpu() {
        // Id 0 never shows; id 5 shows until it is saved as the last new game.
        assertFalse(CommonUtils.checkShouldShowNewGame(context, 0));
        assertTrue(CommonUtils.checkShouldShowNewGame(context, 5));
        CommonUtils.saveLastNewGame(context, 5, "http://game.example/new");
        assertFalse(CommonUtils.checkShouldShowNewGame(context, 5));

        Bundle metaData = new Bundle();
        metaData.putInt("count", 3);
        metaData.putString("channel", "c1");
        // The metadata is injected through the shadow package manager so that the manifest reads
        // see it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals(3, CommonUtils.getIntValueFromManifest("count", context));
        // A missing or empty key gives -1 for ints and "" for strings instead of throwing.
        assertEquals(-1, CommonUtils.getIntValueFromManifest("missing", context));
        assertEquals(-1, CommonUtils.getIntValueFromManifest("", context));
        assertEquals("c1", CommonUtils.getStringValueFromManifest("channel", context));
        assertEquals("", CommonUtils.getStringValueFromManifest("", context));

        // x86_64 reports "x86", and every other ABI tried here, including mips, reports "arm".
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        assertEquals("x86", CommonUtils.getArchTypeOfPhone(context));
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        assertEquals("arm", CommonUtils.getArchTypeOfPhone(context));
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        assertEquals("arm", CommonUtils.getArchTypeOfPhone(context));
    }

    @Test
    public void mcConfigSettingsPrefsAndItems() {
        MCConfig config = MCConfig.getInstance(context);
        assertEquals(BuildConfig.INDEX_URL, config.getMcIndexUrl());
        assertEquals("1.0.0", config.getMcVersion());
        assertEquals("1", config.getMcVersionCode());

        // Keys are case-insensitive ("Sound" is read as "SOUND"), and "yes" does not count as
        // true.
        config.setPref("Sound", true);
        config.setPref("Name", "yes");
        config.setPref("Count", "many");
        config.setPref("Scale", 1.5);
        assertTrue(config.getBoolean("SOUND", false));
        assertFalse(config.getBoolean("name", true));
        assertTrue(config.getBoolean("missing", true));
        assertEquals(1.5, config.getDouble("scale", 0), 0);
        assertEquals(7, config.getInt("missing", 7));
        // Non-numeric text throws NumberFormatException rather than falling back to the default.
        try {
            config.getInt("count", 0);
            fail("a value that is not a number throws");
        } catch (NumberFormatException expected) {
        }

        // A second item under the same key replaces the first.
        config.addPayItem(new MCConfig.MCPayItem("ali", "1", "k1", null));
        config.addPayItem(new MCConfig.MCPayItem("ali", "2", "k2", null));
        assertEquals("2", config.getPayItem("ali").getId());
        assertNull(config.getPayItem("union"));
    }
}
