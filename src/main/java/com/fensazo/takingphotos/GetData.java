/*
 * Wraps backend calls whose results land in shared state: key pairs go into AppConfig, and update
 * info goes into NewContants and AppConfig. A payment runs in order: place the order, pay it
 * through Billing, then fetch fresh update info. Every call uses an Answer whose failures do
 * nothing unless overridden, so only pay reports network trouble. A paid order calls UpdateMsg,
 * which on success posts MessageZF so listeners can read the refreshed NewContants.
 */
package com.fensazo.takingphotos;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fensazo.takingphotos.bean.MessageZF;
import com.fensazo.takingphotos.utils.UtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import org.greenrobot.eventbus.EventBus;

import billing.Billing;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own backend calls: key pairs, fresh update info and payment.
 */
public class GetData {
    private final Context context;

    public GetData(Context context) {
        // The application context is kept so the helper does not hold on to the activity that
        // built it.
        this.context = context.getApplicationContext();
    }

    public static GetData getInstance(Context context) {
        return new GetData(context);
    }

    /** Keeps the backend's key pair of that type in AppConfig "baidu_appid_TYPE" and "baidu_secret_TYPE". */
    public void getBaiduKey(int type) {
        HttpUtils.getInstance().getKey(type, new Answer<ResultBean>() {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                // Anything but a successful answer with data leaves the stored pair unchanged.
                if (bean != null && bean.isIssucc() && bean.getData() != null) {
                    AppConfig.getInstance(context).setConfig("baidu_appid_" + type, bean.getData().get("appid"));
                    AppConfig.getInstance(context).setConfig("baidu_secret_" + type, bean.getData().get("secret"));
                }
            }
        });
    }

    /** Fresh update info into NewContants, then a MessageZF on EventBus. */
    public void UpdateMsg() {
        HttpUtils.getInstance().postUpdate(new Answer<UpdateBean>() {
            @Override
            public void onSuccess(Response response, UpdateBean bean) {
                // NewContants and MessageZF change only on a successful answer; on failure
                // listeners hear nothing.
                if (bean != null && bean.getIssucc()) {
                    NewContants.mUpdateBean = bean;
                    NewContants.mVip = bean.getVip();
                    // vip_date is written only when the answer carries a Vip; without one the old
                    // date stays while mVip becomes null.
                    if (bean.getVip() != null) {
                        AppConfig.getInstance(context).setConfig("vip_date", bean.getVip().getTime());
                        UtilsNew.Determine(bean.getVip(), context);
                    }
                    EventBus.getDefault().post(new MessageZF());
                }
            }
        });
    }

    /** WeChat Pay for that goods. */
    public void WXZF(int gid, Activity activity) {
        pay(gid, 1, "wechat", activity);
    }

    /** Alipay for that goods. */
    public void ToPay(int gid, Activity activity) {
        pay(gid, 2, "alipay", activity);
    }

    /**
     * payway 1 goes with channel wechat and payway 2 with alipay; the order string the backend
     * returns is what Billing pays.
     */
    private void pay(int gid, int payway, String channel, Activity activity) {
        HttpUtils.getInstance().postOrder(gid, payway, new Answer<ResultBean>() {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                // A null or refused answer toasts the backend message, or a fixed text when there
                // is no answer, and stops before Billing.
                if (bean == null || !bean.isIssucc()) {
                    Toast.makeText(activity, bean == null ? "下单失败" : bean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Billing.pay(channel, bean.getData().get("order"), new Billing.PayCallback() {
                    @Override
                    public void onPaid() {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        UpdateMsg();
                    }

                    @Override
                    public void onUnpaid() {
                        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Also reached on HTTP errors, since Answer.onError forwards here.
            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(activity, "下单失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A backend answer whose failures pass silently unless a call says otherwise. */
    private abstract static class Answer<T> extends BaseCallback<T> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // Forwarding lets one onFailure override cover both network failures and error
            // answers; the request passed is null in this case.
            onFailure(null, e);
        }
    }
}
