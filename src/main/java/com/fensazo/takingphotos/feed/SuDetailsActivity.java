/*
 * Loads one feedback by the int id in extra data, which is 0 when absent, and fills in its type,
 * title, description and reply. The status line doubles as the error display: a network failure,
 * an error answer and the final status all write to it.
 */
package com.fensazo.takingphotos.feed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fensazo.takingphotos.R;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The feedback whose id is in extra "data", as the backend has it.
 */
public class SuDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_details);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        TextView status = findViewById(R.id.tv_status);
        HttpUtils.getInstance().getServiceDetails(getIntent().getIntExtra("data", 0), new BaseCallback<ServiceItemBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                status.setText("加载失败，请检查网络");
            }

            @Override
            public void onSuccess(Response response, ServiceItemBean item) {
                ((TextView) findViewById(R.id.tv_feed_type)).setText(item.getType());
                ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) findViewById(R.id.tv_describe)).setText(item.getDescribe());
                ((TextView) findViewById(R.id.tv_reply)).setText(item.getReply());
                // Status 2 reads as replied and 99 as resolved; any other value, such as 1, reads
                // as awaiting a reply.
                status.setText(item.getStatus() == 2 ? "已回复" : item.getStatus() == 99 ? "已解决" : "待回复");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                status.setText("没有这条反馈");
            }
        });
    }
}
