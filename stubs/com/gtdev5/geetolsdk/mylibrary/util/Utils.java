/*
 * Replacement for the geetol SDK (not served): set-up (the app's context and the backend's address),
 * the network check and the signed-in user.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    private static Context context;
    private static String baseUrl;

    public static void init(Context appContext, String backendUrl) {
        context = appContext.getApplicationContext();
        baseUrl = backendUrl.endsWith("/") ? backendUrl : backendUrl + "/";
    }

    public static Context getContext() {
        return context;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUserId() {
        return SpUtils.getInstance().getString("gt_user_id");
    }

    public static void setLoginInfo(String userId, String userKey, String tel) {
        SpUtils.getInstance().putString("gt_user_id", userId);
        SpUtils.getInstance().putString("gt_user_key", userKey);
        SpUtils.getInstance().putString("gt_user_tel", tel);
    }
}
