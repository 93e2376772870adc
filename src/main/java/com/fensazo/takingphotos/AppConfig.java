/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file named
 * app_config. getInstance builds a new object on each call, but every object opens that same file
 * through the application context, so a value written through one is seen by all.
 */
package com.fensazo.takingphotos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, in SharedPreferences "app_config".
 */
public class AppConfig {
    private final SharedPreferences sp;

    private AppConfig(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /**
     * An absent key gives 0 here, and getConfig gives an empty string instead.
     */
    public int getConfigInt(String key) {
        return sp.getInt(key, 0);
    }

    public String getConfig(String key) {
        return sp.getString(key, "");
    }

    public void setConfig(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setConfigBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
