/* Replacement for the geetol SDK (not served): keeps the last update info, as JSON in SpUtils. */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

public class DataSaveUtils {
    private static final DataSaveUtils instance = new DataSaveUtils();

    public static DataSaveUtils getInstance() {
        return instance;
    }

    public void saveUpdate(UpdateBean bean) {
        SpUtils.getInstance().putString("gt_update", new Gson().toJson(bean));
    }

    public UpdateBean getUpdate() {
        String json = SpUtils.getInstance().getString("gt_update");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UpdateBean.class);
    }

    public Vip getVip() {
        UpdateBean update = getUpdate();
        return update == null ? null : update.getVip();
    }
}
