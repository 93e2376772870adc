/*
 * Passes feedback list requests straight to the SDK's HttpUtils; page and limit go through
 * unchanged, and the caller's callback gets the list answer.
 */
package com.fensazo.takingphotos.feed;

import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

/**
 * The feedback calls of the backend.
 */
public class HttpHelper {
    public static void getFeedbackList(int page, int limit, BaseCallback<ListResultBean<ServiceItemBean>> callback) {
        HttpUtils.getInstance().getServiceList(page, limit, callback);
    }
}
