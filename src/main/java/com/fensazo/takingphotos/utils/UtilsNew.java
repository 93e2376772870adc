package com.fensazo.takingphotos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fensazo.takingphotos.AppConfig;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsNew {
    /**
     * Whether the membership is in force: "永久" always, "" never, otherwise until the end of its
     * yyyy-MM-dd date. The answer is kept in AppConfig "vip_is_out" (true when not in force).
     */
    public static boolean Determine(Vip vip, Context context) {
        boolean inForce = false;
        if (vip != null && vip.getTime() != null) {
            String time = vip.getTime();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            inForce = time.equals("永久") || (!time.isEmpty() && time.compareTo(today) >= 0);
        }
        AppConfig.getInstance(context).setConfigBoolean("vip_is_out", !inForce);
        return inForce;
    }

    /** Whether the update info names a WeChat app id, without which WeChat Pay can't be offered. */
    public static boolean wxID(UpdateBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getWxid());
    }

    public static boolean isWXAppInstalledAndSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Payment goes ahead only while the backend's switch is on; otherwise a toast says so. */
    public static boolean isRecharge(String code, Activity activity) {
        if (isOpenBySwt(code)) {
            return true;
        }
        Toast.makeText(activity, "暂未开放充值", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** Whether the backend's switch of that code is on in the update info. */
    public static boolean isOpenBySwt(String code) {
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();
        if (update != null && update.getSwt() != null) {
            for (Swt swt : update.getSwt()) {
                if (code.equals(swt.getCode())) {
                    return swt.getVal() == 1;
                }
            }
        }
        return false;
    }

    /** A price without trailing zeros: "18.00" -> "18", "18.50" -> "18.5". */
    public static String replace(String price) {
        try {
            return new BigDecimal(price).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return price == null ? "" : price;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
