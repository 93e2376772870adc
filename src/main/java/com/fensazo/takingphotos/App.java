package com.fensazo.takingphotos;

import android.app.Application;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;

/**
 * Sets up the SDK with the backend's address: the system property "backend.url" where it is
 * given, otherwise the backend_url string.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this, System.getProperty("backend.url", getString(R.string.backend_url)));
    }
}
