/*
 * Holds the game's build-time settings in one instance shared across the process. On first access
 * it copies the game, ids, index URL, platform and orientation values from BuildConfig and reads
 * the installed package's version name and code. It also offers getters and setters for the other
 * settings, two name-keyed registries of share and pay entries, and a string map of preferences.
 * The typed setters store preferences as text under lower-cased keys, and the typed getters parse
 * that text back.
 */
package com.zenvivel.hgame;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class MCConfig {
    /**
     * Created lazily by getInstance and kept for the life of the process; the Context given on the
     * first call is the one kept, and contexts passed later are ignored.
     */
    private static MCConfig mInstance;
    private Context mContext;
    /**
     * Values are stored as strings under lower-cased keys, so setPref("Sound", true) and
     * getBoolean("sound", false) reach the same entry; the map is public, so writing to it
     * directly skips the lower-casing.
     */
    public HashMap<String, String> prefs = new HashMap<String, String>();

    private MCConfig(Context mContext) {
        this.mContext = mContext;
        // initConfigs needs mContext already assigned, because the version lookups go through its
        // package manager.
        initConfigs();


    }

    public static MCConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MCConfig(context);
        }
        return mInstance;
    }

    // 开发包配置信息
    private String mcGame;
    /**
     * Fields that initConfigs does not assign (description, app version, core type, icon and
     * open-game settings) stay null until their setters are called.
     */
    private String mcName;
    private String mcVersion;
    private String mcVersionCode;
    private String mcDescription;
    private String mcAppVersion;
    private String mcGameId;
    private String mcAppId;
    private String mcIndexUrl;
    private String mcCoreType;
    private String mcPtName;
    private String mcThirdPt;
    private String mcOrientation;
    private String iconName;
    private String mcOpenGameType;
    private String iconType;
    private String iconSuffix;
    private String thirdConfigJson;

    /**
     * Read-only record for one share entry, stored in sharePrefs under its name.
     */
    public static class MCShareItem {
        private String name;
        private String id;
        private String key;
        private String callback;
        private String scope;

        public MCShareItem(String name, String id, String key, String callback, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.callback = callback;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getCallback() {
            return callback;
        }

        public String getScope() {
            return scope;
        }
    }


    /**
     * Read-only record for one pay entry, stored in payPrefs under its name.
     */
    public static class MCPayItem {
        private String name;
        private String id;
        private String key;
        private String scope;

        public MCPayItem(String name, String id, String key, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getScope() {
            return scope;
        }
    }

    private HashMap<String, MCShareItem> sharePrefs = new HashMap<String, MCShareItem>();
    private HashMap<String, MCPayItem> payPrefs = new HashMap<String, MCPayItem>();

    private void initConfigs() {
        mcGame = BuildConfig.GAME;
        mcName = BuildConfig.GAME_NAME;
        // Version name and code come from the installed package, not from BuildConfig's
        // VERSION_NAME and VERSION_CODE; if the lookup fails they become "" and "0".
        mcVersion = getVersionOfMC();
        mcVersionCode = String.valueOf(getVersionCodeOfMC());
        mcGameId = BuildConfig.GAME_ID;
        mcAppId = BuildConfig.APP_ID;
        mcIndexUrl = BuildConfig.INDEX_URL;
        mcPtName = BuildConfig.PT;

        mcThirdPt = BuildConfig.THIRD_PT;

        mcOrientation = BuildConfig.ORIENTATION;

        thirdConfigJson = BuildConfig.HGAME_THIRD_BASE_CONFIG;

    }

    /**
     * Returns 0 when the package manager cannot find this package; the exception is only printed.
     */
    private int getVersionCodeOfMC() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getVersionOfMC() {
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public String getMcName() {
        return mcName;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public void setMcVersion(String mcVersion) {
        this.mcVersion = mcVersion;
    }

    public String getMcDescription() {
        return mcDescription;
    }

    public void setMcDescription(String mcDescription) {
        this.mcDescription = mcDescription;
    }

    public String getMcAppVersion() {
        return mcAppVersion;
    }

    public void setMcAppVersion(String mcAppVersion) {
        this.mcAppVersion = mcAppVersion;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public void setMcGameId(String mcGameId) {
        this.mcGameId = mcGameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public void setMcAppId(String mcAppId) {
        this.mcAppId = mcAppId;
    }

    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    public void setMcIndexUrl(String mcIndexUrl) {
        this.mcIndexUrl = mcIndexUrl;
    }

    public String getMcCoreType() {
        return mcCoreType;
    }

    public void setMcCoreType(String mcCoreType) {
        this.mcCoreType = mcCoreType;
    }


    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getMcOpenGameType() {
        return mcOpenGameType;
    }

    public void setMcOpenGameType(String mcOpenGameType) {
        this.mcOpenGameType = mcOpenGameType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconSuffix() {
        return iconSuffix;
    }

    public void setIconSuffix(String iconSuffix) {
        this.iconSuffix = iconSuffix;
    }

    public HashMap<String, MCShareItem> getSharePrefs() {
        return sharePrefs;
    }

    public HashMap<String, MCPayItem> getPayPrefs() {
        return payPrefs;
    }

    /**
     * Keyed by item name, so adding a second item with the same name replaces the first;
     * getShareItem returns null for a name never added.
     */
    public void addShareItem(MCShareItem item) {
        if (sharePrefs != null) {
            sharePrefs.put(item.getName(), item);
        }
    }

    public MCShareItem getShareItem(String key) {
        if (sharePrefs != null) {
            return sharePrefs.get(key);
        }
        return null;
    }

    /**
     * Same naming rule as share items: a repeated name overwrites the earlier entry, and
     * getPayItem returns null for a name never added.
     */
    public void addPayItem(MCPayItem item) {
        if (payPrefs != null) {
            payPrefs.put(item.getName(), item);
        }
    }

    public MCPayItem getPayItem(String key) {
        if (payPrefs != null) {
            return payPrefs.get(key);
        }
        return null;
    }

    public String getMcGame() {
        return mcGame;
    }

    public void setMcGame(String mcGame) {
        this.mcGame = mcGame;
    }

    public String getMcVersionCode() {
        return mcVersionCode;
    }

    public void setMcVersionCode(String mcVersionCode) {
        this.mcVersionCode = mcVersionCode;
    }

    public String getMcPtName() {
        return mcPtName;
    }

    public void setMcPtName(String mcPtName) {
        this.mcPtName = mcPtName;
    }

    public String getMcThirdPt() {
        return mcThirdPt;
    }

    public void setMcThirdPt(String mcThirdPt) {
        this.mcThirdPt = mcThirdPt;
    }

    public String getMcOrientation() {
        return mcOrientation;
    }

    public void setMcOrientation(String mcOrientation) {
        this.mcOrientation = mcOrientation;
    }

    /**
     * Each typed overload stores String.valueOf of the value, for example true becomes "true" and
     * 2 becomes "2", and the typed getters parse that text back.
     */
    public void setPref(String preName, boolean value) {
        setPref(preName, String.valueOf(value));
    }

    public void setPref(String preName, int value) {
        setPref(preName, String.valueOf(value));
    }

    public void setPref(String preName, double value) {
        setPref(preName, String.valueOf(value));
    }

    public void setPref(String preName, String value) {
        prefs.put(preName.toLowerCase(), value);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so any other stored text
     * reads as false rather than as the default; the default applies only when the key is absent.
     */
    public boolean getBoolean(String preName, boolean defaultValue) {
        preName = preName.toLowerCase();
        String v = prefs.get(preName);
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored text is not a whole number;
     * for example, a value saved with setPref(name, 1.5) is "1.5", and getInt on it throws instead
     * of returning the default.
     */
    public int getInt(String preName, int defaultValue) {
        preName = preName.toLowerCase();
        String v = prefs.get(preName);
        return v != null ? Integer.parseInt(v) : defaultValue;
    }

    public double getDouble(String preName, double defaultValue) {
        preName = preName.toLowerCase();
        String v = prefs.get(preName);
        return v != null ? Double.parseDouble(v) : defaultValue;
    }

    public String getString(String preName, String defaultValue) {
        preName = preName.toLowerCase();
        String v = prefs.get(preName);
        return v != null? v:defaultValue;
    }

    /**
     * Raw JSON text of the third-party base config copied from BuildConfig; it is not parsed here.
     */
    public String getThirdConfigJson() {
        return thirdConfigJson;
    }
}
