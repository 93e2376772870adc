/*
 * Replacement for the geetol SDK (not served): its backend calls, made for real with okhttp3 to the
 * backend stand-in (stubs/backend) at the address that Utils.init was given. Each call posts JSON
 * with this device's id, reads the answer into the callback's bean with Gson and runs the callback
 * on the main thread.
 */
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void postRegister(BaseCallback<ResultBean> callback) {
        post("app/reg", params(), callback, null);
    }

    /** A successful answer is kept in DataSaveUtils before onSuccess runs. */
    public void postUpdate(BaseCallback<UpdateBean> callback) {
        post("app/update", params(), callback, bean -> {
            if (bean != null && bean.getIssucc()) {
                DataSaveUtils.getInstance().saveUpdate(bean);
            }
        });
    }

    public void checkLogin(BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("user_id", Utils.getUserId());
        post("user/check", p, callback, null);
    }

    /** The OSS parameters are kept in SpUtils "ali_oss_param" before onSuccess runs. */
    public void getAliOss(BaseCallback<ResultBean> callback) {
        post("app/oss", params(), callback, bean -> {
            if (bean != null && bean.isIssucc()) {
                SpUtils.getInstance().putString("ali_oss_param", gson.toJson(bean.getData()));
            }
        });
    }

    public void postNews(BaseCallback<GetNewBean> callback) {
        post("app/news", params(), callback, null);
    }

    public void getKey(int type, BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("type", String.valueOf(type));
        post("app/key", p, callback, null);
    }

    public void postOrder(int gid, int payway, BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("gid", String.valueOf(gid));
        p.put("payway", String.valueOf(payway));
        post("pay/order", p, callback, null);
    }

    public void getVarCode(String tel, BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("tel", tel);
        post("user/code", p, callback, null);
    }

    public void codeLogin(String tel, String code, BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("tel", tel);
        p.put("code", code);
        post("user/login", p, callback, null);
    }

    public void getServiceList(int page, int limit, BaseCallback<ListResultBean<ServiceItemBean>> callback) {
        Map<String, String> p = params();
        p.put("page", String.valueOf(page));
        p.put("limit", String.valueOf(limit));
        post("feedback/list", p, callback, null);
    }

    public void addService(String type, String title, String describe, BaseCallback<ResultBean> callback) {
        Map<String, String> p = params();
        p.put("type", type);
        p.put("title", title);
        p.put("describe", describe);
        post("feedback/add", p, callback, null);
    }

    public void getServiceDetails(int id, BaseCallback<ServiceItemBean> callback) {
        Map<String, String> p = params();
        p.put("id", String.valueOf(id));
        post("feedback/get", p, callback, null);
    }

    private Map<String, String> params() {
        Map<String, String> p = new HashMap<>();
        p.put("device", DeviceUtils.getSpDeviceId());
        p.put("appid", Utils.getContext().getPackageName());
        p.put("ver", Utils.getVersionName());
        return p;
    }

    private interface Keeper<T> {
        void keep(T bean);
    }

    private <T> void post(String path, Map<String, String> params, final BaseCallback<T> callback, final Keeper<T> keeper) {
        final Request request = new Request.Builder().url(Utils.getBaseUrl() + path)
                .post(RequestBody.create(JSON, gson.toJson(params))).build();
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(response, response.code(), new IOException(body)));
                    return;
                }
                final T bean;
                try {
                    bean = gson.fromJson(body, callback.mType);
                } catch (RuntimeException e) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(response, response.code(), e));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (keeper != null) {
                        keeper.keep(bean);
                    }
                    callback.onSuccess(response, bean);
                });
            }
        });
    }
}
