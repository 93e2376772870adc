/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.fensazo.takingphotos.utils;

import android.util.Log;

public class L {
    public static void i(String msg) {
        Log.i("takingphotos", msg);
    }
}
