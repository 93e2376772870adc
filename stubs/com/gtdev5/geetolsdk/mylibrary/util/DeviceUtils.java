/* Replacement for the geetol SDK (not served): this device's id, kept in SpUtils and in a file. */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class DeviceUtils {
    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), ".gt_device_id");
    }

    public static String getSpDeviceId() {
        return SpUtils.getInstance().getString("gt_device_id");
    }

    public static void putSpDeviceId(String id) {
        SpUtils.getInstance().putString("gt_device_id", id);
    }

    public static String readDeviceID(Context context) {
        try {
            return new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveDeviceID(String id, Context context) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The phone's IMEI, or "" where it can't be read. */
    public static String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
