/*
 * Static helpers used across the SDK: network checks and naming, manifest meta-data lookup, soft
 * keyboard control, JSON descriptions of payment support, rounded icon scaling and CPU
 * architecture detection. Several methods share the app's default SharedPreferences.
 * saveLastNewGame records the newest game id and URL, and checkShouldShowNewGame compares an id
 * against it. getRealUrl reads that id together with the clicked id written by saveClickNewGame,
 * and updates the clicked id when the two differ. The same preferences also hold the URL, download
 * status and local path of a downloaded library, each with a getter and setter pair.
 */
package com.zenvivel.hgame.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * 判断网络连接
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null context falls through to false, and so does having no active network, where
            // getActiveNetworkInfo gives null.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * 打印日志
     */
    public static void logv(String msg) {
        // Output depends on the static Config.DEBUG_LOG flag on every call, so clearing it
        // silences all logv output under the tag xhb-sdk.
        if (Config.DEBUG_LOG) {
            Log.v("xhb-sdk", msg);
        }
    }

    /**
     * 获得Manifest中的int值
     */
    public static int getIntValueFromManifest(String key, Context context) {
        // -1 is returned for an empty key, a failed package lookup or a key absent from the
        // meta-data, because getInt falls back to -1; a stored -1 cannot be told apart from these.
        if (TextUtils.isEmpty(key)) return -1;
        int value = -1;
        ApplicationInfo pi;
        try {
            pi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pi != null) {
                value = pi.metaData.getInt(key, -1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获得Manifest中的String值
     */
    public static String getStringValueFromManifest(String key, Context context) {
        // Unlike the int variant, an empty key gives the empty string, while a key absent from the
        // meta-data gives null from getString.
        if (TextUtils.isEmpty(key)) return "";
        String value = "";
        ApplicationInfo pi;
        try {
            pi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pi != null) {
                value = pi.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 键盘收起
     * @param context
     */
    public static void closeInputMethod(Context context) {
        // The context must be an Activity because it is cast directly; with no focused view,
        // nothing is hidden.
        Activity activity = (Activity) context;
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 键盘弹起
     * @param context
     */
    public static void openInputMethod(Context context) {
        // Same Activity precondition as closeInputMethod; the focused view is passed to
        // showSoftInput with no flags.
        Activity activity = (Activity) context;
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(),0);
        }
    }

    /**
     * 获取当前客户端支持的支付类型
     * @return
     */
    public static String getCurrentImplPay() {
        // Maps payment channel keys to booleans, with the Alipay SDK and WeChat SDK enabled and
        // the rest disabled, e.g. alipay_sdk true, pay_weixin_sdk true, pay_app false; key order
        // in the JSON follows the HashMap and is not fixed.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(Const.PAY_ALIPAY_SDK, true);
        map.put(Const.PAY_WEIXIN_SDK, true);
        map.put(Const.PAY_WEIXIN, false);
        map.put(Const.PAY_APP, false);
        map.put(Const.PAY_YINLIAN, false);
        map.put(Const.PAY_IPAY, false);
        JSONObject jsonObject = new JSONObject(map);

        return jsonObject.toString();
    }


    /**
     * 获得微信应用id
     * @return
     */
    public static String getWXPayInfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        // A single key, wx_pay_app_id, set to whatever HGameSDKAndroid.gethGameMicroClientAppId
        // returns, serialized as a JSON object string.
        map.put(Const.WX_PAY_APP_ID, HGameSDKAndroid.gethGameMicroClientAppId());
        JSONObject jsonObject = new JSONObject(map);

        return jsonObject.toString();
    }

    /**
     * 将图片缩略后转换为对应大小的Bitmap
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap createScaleIconBitmap(Bitmap bitmap, int w, int h) {
        // Always allocates a new w by h ARGB_8888 bitmap; the source is stretched to fill it, so a
        // different aspect ratio is distorted rather than cropped.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawTouchIconToCanvas(bitmap, canvas, new Rect(0, 0, result.getWidth(), result.getHeight()));
        // Detaches the result from the canvas before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * 将image绘制到canvas上
     * @param canvas
     * @param bounds
     */
    private static void drawTouchIconToCanvas(Bitmap bitmap, Canvas canvas, Rect bounds) {
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The whole source is scaled into bounds, with filtering for smoother resampling.
        canvas.drawBitmap(bitmap, src, bounds, paint);

        Path path = new Path();
        // INVERSE_WINDING makes the path cover everything outside the rounded rectangle, and
        // drawing it with CLEAR erases those pixels to transparent. For 48 by 48 bounds, the
        // rectangle spans 1 to 47 with corner radius 8, which leaves rounded corners and a one
        // pixel transparent border.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        RectF r = new RectF(bounds);
        r.inset(1f, 1f);
        path.addRoundRect(r, 8, 8, Path.Direction.CW);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawPath(path, paint);
    }

    /**
     * NetworkInfo转换成字符串
     * @param networkInfo
     * @return
     */
    public static String getType(NetworkInfo networkInfo) {
        String netType;
        // Null gives none. Type names match case-insensitively: WIFI gives wifi, and MOBILE or
        // cellular is split by subtype, e.g. EDGE gives cell_2g, CDMA - EvDo rev. A gives cell_3g
        // through the cdma prefix, and LTE gives cell_4g. Any other type or subtype gives unknown.
        if (networkInfo != null) {
            netType = networkInfo.getTypeName();
            if(netType.toLowerCase().equals("wifi")) {
                netType = "wifi";
            } else if(netType.toLowerCase().equals("mobile") || (netType.toLowerCase().equals("cellular"))) {
                String subType = networkInfo.getSubtypeName();
                if(subType.toLowerCase().equals("gsm") || subType.toLowerCase().equals("gprs")
                        || subType.toLowerCase().equals("edge")) {
                    netType = "cell_2g";
                } else if(subType.toLowerCase().startsWith("cdma") || subType.toLowerCase().equals("umts")
                        || subType.toLowerCase().equals("1xrtt") || subType.toLowerCase().equals("ehrpd")
                        || subType.toLowerCase().equals("hsupa") || subType.toLowerCase().equals("hsdpa")
                        || subType.toLowerCase().equals("hspa")) {
                    netType = "cell_3g";
                } else if(subType.toLowerCase().equals("lte") || subType.toLowerCase().equals("umb")
                        || subType.toLowerCase().equals("hspa+")) {
                    netType = "cell_4g";
                } else {
                    netType = "unknown";
                }
            } else {
                netType = "unknown";
            }
        } else {
            netType = "none";
        }
        return netType;
    }


    /**
     * 校验是否需要显示新游戏红点
     * @param context
     * @return
     */
    public static boolean checkShouldShowNewGame(Context context, int id) {
        // The default is 0 when nothing is saved, so an id of 0 reports false, and any other id
        // reports true until saveLastNewGame stores it.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        int newGameId = preference.getInt(Const.LAST_NEW_GAME_ID, 0);

        return (newGameId != id);
    }


    /**
     * 保存最新的新游戏信息
     * @param context
     * @param id
     * @param url
     */
    public static void saveLastNewGame(Context context, int id, String url) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        editor.putInt(Const.LAST_NEW_GAME_ID, id);
        // String.valueOf turns a null url into the text null rather than removing the entry.
        editor.putString(Const.LAST_NEW_GAME_URL, String.valueOf(url));
        // commit writes synchronously before returning, as in every setter here.
        editor.commit();
    }

    /**
     * 保存最点击的新游戏信息
     * @param context
     * @param id
     */
    public static void saveClickNewGame(Context context, int id) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        editor.putInt(Const.LAST_CLICK_GAME_ID, id);
        editor.commit();
    }

    /**
     * 获取库文件地址
     * @param context
     * @return
     */
    public static String getLastUpdateMCUrl(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getString(Const.UPDATE_MC_URL, "");
    }

    /**
     * 保存库文件地址
     * @param context
     * @param value
     */
    public static void setLastUpdateMCUrl(Context context, String value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        editor.putString(Const.UPDATE_MC_URL, value);
        editor.commit();
    }

    /**
     * 获取库文件下载状态
     * @param context
     * @return
     */
    public static String getLastUpdateStatus(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getString(Const.UPDATE_MC_DOWNLOAD_STATUS, "");
    }

    /**
     * 保存库文件下载状态
     * @param context
     * @param value
     */
    public static void setLastUpdateStatus(Context context, String value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        editor.putString(Const.UPDATE_MC_DOWNLOAD_STATUS, value);
        editor.commit();
    }

    /**
     * 获取库文件本地地址
     * @param context
     * @return
     */
    public static String getLastUpdateLocalFilePath(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getString(Const.UPDATE_MC_DOWNLOAD_LOCAL_FILE, "");
    }

    /**
     * 保存库文件本地地址
     * @param context
     * @param value
     */
    public static void setLastUpdateLocalFilePath(Context context, String value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        editor.putString(Const.UPDATE_MC_DOWNLOAD_LOCAL_FILE, value);
        editor.commit();
    }

    /**
     * 获取最终的上次点击运行游戏
     * @param context
     * @return
     */
    public static String getRealUrl(Context context, String url) {
        // An empty url falls back to Config.BASE_H5_GAME_URL. A url containing &from=shortcut
        // after its first character is returned unchanged, which skips the new-game redirect.
        if (TextUtils.isEmpty(url)) {
            return Config.BASE_H5_GAME_URL;
        }

        if (url.indexOf("&from=shortcut") > 0) {
            return url;
        }

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        int newGameId = preference.getInt(Const.LAST_NEW_GAME_ID, 0);
        int clickGameId = preference.getInt(Const.LAST_CLICK_GAME_ID, 0);
        // The passed url is the default when no new game URL has been saved.
        String newGameUrl = preference.getString(Const.LAST_NEW_GAME_URL, url);

        // Equal ids mean the newest game was already opened, so the caller's url is kept.
        // Otherwise the newest id is recorded as clicked and its saved URL is returned, so the
        // redirect happens once per new game. With new id 7 and clicked id 3, the first call
        // stores 7 as clicked and returns the saved URL; later calls return url.
        if (clickGameId == newGameId) {
            return url;
        } else {
            CommonUtils.saveClickNewGame(context, newGameId);
            return newGameUrl;
        }
    }

    /**
     * 底层架构MC识别
     * @param context
     * @return
     */
    public static String getArchTypeOfPhone(Context context) {
        // Only the primary ABI is checked: arm64-v8a maps to arm and x86_64 to x86, while an empty
        // value or any other prefix falls back to arm.
        String cpu_abi = Build.CPU_ABI;

        if (!TextUtils.isEmpty(cpu_abi)
                && cpu_abi.toLowerCase().startsWith("arm")) {
            return "arm";
        } else if (!TextUtils.isEmpty(cpu_abi)
                && cpu_abi.toLowerCase().startsWith("x86")){
             return "x86";
        } else {
            return "arm";
        }
    }
}
