package com.veltevio.sdkf.n;

import com.veltevio.sdkf.g.i;
import com.veltevio.sdkf.o.g;
import com.veltevio.sdkf.o.h;
import com.veltevio.sdkf.o.l;
import com.veltevio.sdkf.o.m;
import com.veltevio.sdkf.o.p;

import java.io.File;

import org.json.JSONObject;

/**
 * 用于更新插件
 */
public class PluginUpdater {
    /**
     * Resolves which plugin file to load, trying sources in a fixed order: a downloaded new
     * package, the current one, the SD card backup of the current version, the last version, then
     * the zip bundled in assets. Returns null only if every step before assets fails and
     * loadFromAssets itself returns null.
     */
    public String resolvePluginPath() {
        String pluginPath = null;
        // 检测是否有更新
        h.a("GPSDK_PLUGIN_Update", "检测是否更新了APK" + com.veltevio.sdkf.h.a.a() + ", " + com.veltevio.sdkf.h.a.a(
                l.c("PLUGIN_INFO_NEW_PATH")));
        // Both checks must pass before promoting: the first gate and a valid file at the NEW path.
        // Otherwise the else branch runs and the new record is left as it is.
        if (com.veltevio.sdkf.h.a.a() && com.veltevio.sdkf.h.a.a(l.c("PLUGIN_INFO_NEW_PATH"))) {
            // 有更新，且更新的文件合法
            h.a("GPSDK_PLUGIN_Update", "更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
            h.a("GPSDK_PLUGIN_Update", "新包版本：" + l.c("PLUGIN_INFO_NEW_VERSION", ""));
            // 删除上次版本
            h.a("GPSDK_PLUGIN_Update", "删除上次文件");
            // The old LAST file is deleted before LAST is overwritten, so at most one previous
            // version is kept on disk.
            g.c(l.c("PLUGIN_INFO_LAST_PATH", ""));
            // 将当前版本添加到上次版本记录，如果当前版本信息合法，就设置
            h.a("GPSDK_PLUGIN_Update", "保存当前到上次");
            // CUR is copied to LAST only when it passes the check. After a rollback CUR may not be
            // valid, and copying it would leave an unusable LAST.
            if (com.veltevio.sdkf.h.a.b()) {
                saveLast(l.c("PLUGIN_INFO_CUR_VERSION", ""), l.c("PLUGIN_INFO_CUR_PATH", ""));
            } else {
                h.a("GPSDK_PLUGIN_Update", "当前信息不合法，代表不是更新，而是回滚造成的");
            }
            // 将新的版本设置为当前版本
            h.a("GPSDK_PLUGIN_Update", "保存最新的到当前");
            // CUR must be written from NEW before NEW is cleared on the next step, or the new
            // version and path would be lost.
            saveCurrent(l.c("PLUGIN_INFO_NEW_VERSION"), l.c("PLUGIN_INFO_NEW_PATH"));
            // 清空新包信息
            h.a("GPSDK_PLUGIN_Update", "清空最新");
            // Clearing NEW keeps the next call from promoting the same package again.
            saveNew("", "");
            // 返回最新的插件
            pluginPath = l.c("PLUGIN_INFO_CUR_PATH", "");
        }// 没有更新新包
        else {
            h.a("GPSDK_PLUGIN_Update", "没有更新的APK, 检测当前版本是否合法，当前版本：" + l.c("PLUGIN_INFO_CUR_VERSION", "") + ", " + l.c("PLUGIN_INFO_CUR_PATH", ""));
            // 当前的文件合法，直接返回
            if (com.veltevio.sdkf.h.a.b() && com.veltevio.sdkf.h.a.a(l.c("PLUGIN_INFO_CUR_PATH", ""))) {
                pluginPath = l.c("PLUGIN_INFO_CUR_PATH", "");
            }
            // 当前文件不合法，先尝试回滚到SD卡上次备份的版本
            else {
                // 删除当前不合法的插件
                g.c(l.c("PLUGIN_INFO_CUR_PATH", ""));

                h.a("GPSDK_PLUGIN_Update", "当前版本不合法，尝试从SD卡恢复版本");
                // The current file was deleted just above, so the restore copies the backup over
                // that same path.
                pluginPath = restoreFromSdCard();
                // SD卡恢复失败，尝试回滚到上个版本
                if (null == pluginPath) {
                    h.a("GPSDK_PLUGIN_Update", "从SD卡备份恢复失败，回滚到上个版本");
                    pluginPath = rollbackToLast();
                    // 尝试回滚失败，尝试从assets里面加载插件
                    if (null == pluginPath) {
                        h.a("GPSDK_PLUGIN_Update", "上一版本不合法，回滚到assets里面的版本");
                        pluginPath = loadFromAssets();
                    }// end if rollback last failed
                }// end if restore from sdcard failed
            }// end if cur info failed
        }// end if no update
        return pluginPath;
    }

    /**
     * rollback from sd backup,
     * <p>
     * Notice: sd last backup version and current version is in <b>PLUGIN_INFO_CUR_XXX</b>
     *
     * @return pluginPath, otherwise null
     */
    private String restoreFromSdCard() {
        // Copies the SD backup for the CUR version onto the CUR path and checks it again. The CUR
        // version and path are reused as they are, so nothing is saved on success. If the check
        // fails, both the copy and the backup are deleted, so a bad backup is not tried again. Any
        // exception leaves the result null.
        String pluginPath = null;
        try {
            g.b(backupDirFor(l.c("PLUGIN_INFO_CUR_VERSION", "")),
                    l.c("PLUGIN_INFO_CUR_PATH", ""));
            if (com.veltevio.sdkf.h.a.b() && com.veltevio.sdkf.h.a.a(l.c("PLUGIN_INFO_CUR_PATH", ""))) {
                pluginPath = l.c("PLUGIN_INFO_CUR_PATH", "");
            } else {
                g.c(l.c("PLUGIN_INFO_CUR_PATH", ""));
                g.c(backupDirFor(l.c("PLUGIN_INFO_CUR_VERSION", "")));
            }
        } catch (Exception e) {
            // restore failed, caller falls back to the next source
        }

        return pluginPath;
    }

    /**
     * rollback to last
     *
     * @return pluginPath otherwise null
     */
    private String rollbackToLast() {
        // Promotes LAST to CUR only when the LAST gate passes and its file checks out. LAST is
        // then cleared, so the same version cannot be rolled back to twice.
        String pluginPath = null;
        if (com.veltevio.sdkf.h.a.c() && com.veltevio.sdkf.h.a.a(l.c("PLUGIN_INFO_LAST_PATH", ""))) {
            // 将上次记录设置为当前版本信息
            saveCurrent(l.c("PLUGIN_INFO_LAST_VERSION", ""), l.c("PLUGIN_INFO_LAST_PATH", ""));
            // 清空上次记录
            saveLast("", "");
            pluginPath = l.c("PLUGIN_INFO_CUR_PATH", "");
        }
        return pluginPath;
    }

    /**
     * load plugin from assets, maybe load plugin failed
     *
     * @return pluginPath, otherwise invalid plugin
     */
    private String loadFromAssets() {
        // copy zip from assets to sdcard
        com.veltevio.sdkf.o.c.a(com.veltevio.sdkf.a.a.c + File.separator + com.veltevio.sdkf.b.a.a, com.veltevio.sdkf.b.a.a);
        // extract assets plugin from zip to plugin path
        // 参数一： zip文件
        // 参数二： 解压缩的目标文件目录
        com.veltevio.sdkf.g.a.a(new File(com.veltevio.sdkf.a.a.c + File.separator + com.veltevio.sdkf.b.a.a), new File(pluginPathFor(readSdBackupVersion())));

        // save assets plugin info
        saveCurrent(readSdBackupVersion(), pluginPathFor(readSdBackupVersion()));
        saveLast("", "");

        // The assets path is returned even when it fails validation. Callers get a non-null path
        // here, and a message is shown when it is invalid.
        if (!(com.veltevio.sdkf.h.a.b() && com.veltevio.sdkf.h.a.a(l.c("PLUGIN_INFO_CUR_PATH", "")))) {
            // assets plugin also invalid, so...
            m.a("加载失败，SDK无法正常启动");
        }

        return l.c("PLUGIN_INFO_CUR_PATH", "");
    }

    /**
     * read plugin version from the zip bundled in assets
     *
     * @return pluginVersion, otherwise "0.0.0.0"
     */
    public static String readSdBackupVersion() {
        String pluginVersion = "0.0.0.0";

        // get temp path for the copied zip file
        String sdRootPath = com.veltevio.sdkf.a.a.c + File.separator + com.veltevio.sdkf.b.a.a + ".temp";
        // get backup plugin path
        String backupPluginPath = com.veltevio.sdkf.a.a.b_3;

        // copy zip from assets to sdcard
        com.veltevio.sdkf.o.c.a(sdRootPath, com.veltevio.sdkf.b.a.a);

        File pluginZipFile = new File(sdRootPath);

        // Extracts only the version file from the temp copy of the zip. The temp copy is deleted
        // afterwards whatever the outcome.
        if (p.a(pluginZipFile, backupPluginPath + File.separator, com.veltevio.sdkf.b.a.b, false).a) {
            String pluginVersionJson = g.a(backupPluginPath + File.separator +
                    com.veltevio.sdkf.b.a.b, "utf-8").toString();

            try {
                JSONObject jsonVersion = new JSONObject(pluginVersionJson);
                pluginVersion = jsonVersion.getString("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        g.c(sdRootPath);
        return pluginVersion;
    }

    /**
     * save plugin current info, include version and path
     *
     * @param version current plugin version
     * @param path    current plugin path
     */
    public static void saveCurrent(String version, String path) {
        l.a("PLUGIN_INFO_CUR_VERSION", version);
        l.a("PLUGIN_INFO_CUR_PATH", path);
    }

    /**
     * save plugin new info, include version and path
     *
     * @param version new plugin version
     * @param path    new plugin path
     */
    public static void saveNew(String version, String path) {
        l.a("PLUGIN_INFO_NEW_VERSION", version);
        l.a("PLUGIN_INFO_NEW_PATH", path);
    }

    /**
     * save plugin history info, include version and path
     *
     * @param version last plugin version
     * @param path    last plugin path
     */
    public static void saveLast(String version, String path) {
        l.a("PLUGIN_INFO_LAST_VERSION", version);
        l.a("PLUGIN_INFO_LAST_PATH", path);
    }

    /**
     * 带着版本号的插件保存地址，会把版本号的点替换成下划线
     *
     * @param version 版本号
     * @return 插件保存地址
     */
    public static String pluginPathFor(String version) {
        // Dots become underscores, so "1.2.3" maps to a name ending in "_1_2_3", followed by the
        // suffix.
        version = version.replace(".", "_");
        return com.veltevio.sdkf.a.a.c + File.separator + com.veltevio.sdkf.b.a.c + "_" +
                version + com.veltevio.sdkf.b.a.d;
    }

    /**
     * 同插件保存地址，获取插件备份地址
     *
     * @param version 版本号
     * @return 插件备份的地址
     */
    public static String backupDirFor(String version) {
        version = version.replace(".", "_");

        // The version has already had its dots replaced, so the second replace changes nothing.
        // Unlike pluginPathFor, no suffix is appended.
        return com.veltevio.sdkf.a.a.h + File.separator + com.veltevio.sdkf.b.a.c + "_" +
                version.replace(".", "_");
    }
    /**
     * replace file
     *
     * @param filePath filePath will be replaced
     */
    public static void replaceFile(String filePath) {
        // Rewrites the file through a temporary copy, "<path>_temp", which is deleted afterwards.
        // The step is skipped when the check on the path returns true.
        if (!p.a(filePath)) {
            // copy to new file
            i.a(filePath, filePath + "_temp");
            // copy file form new to filePath
            com.veltevio.sdkf.g.a.a(new File(filePath + "_temp"), new File(filePath));
            // delete new file
            g.c(filePath + "_temp");
        }
    }
}
