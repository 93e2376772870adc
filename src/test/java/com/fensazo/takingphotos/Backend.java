package com.fensazo.takingphotos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in once and waits for the app's calls to it. */
public final class Backend {
    public static BackendServer server;
    public static String url;

    /** Call from @BeforeClass, before the app is created: the app reads the address at its start. */
    public static void start() throws Exception {
        if (server == null) {
            server = new BackendServer("stubs/backend");
            url = "http://127.0.0.1:" + server.start(0) + "/";
            System.setProperty("backend.url", url);
            System.setProperty("translate.url", url + "translate");
        }
    }

    /** Runs the main looper until the condition holds; the app's HTTP answers arrive on it. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** A first start, as the launcher starts the app: the agreement agreed to, then the permissions that it asks for granted. */
    public static MainActivity launch() {
        NewContants.mUpdateBean = null;
        try {
            // Statics that a new process starts without: every test is a new start with new app folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field agreement = ServiceAgreementDialog.class.getDeclaredField("dialog");
            agreement.setAccessible(true);
            agreement.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        if (!SpUtils.getInstance().getBoolean("service_agreement")) {
            ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        grantPermissions();
        if (asked != null) {
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            shadowOf(main).clearNextStartedActivities();
        }
        return main;
    }

    /** A first start as a user makes it: permissions granted, the agreement agreed to, all its calls answered. */
    public static MainActivity startApp() {
        MainActivity main = launch();
        await(() -> NewContants.mUpdateBean != null && !SpUtils.getInstance().getString("ali_oss_param").isEmpty()
                && !AppConfig.getInstance(main).getConfig("baidu_appid_2").isEmpty());
        return main;
    }
}
