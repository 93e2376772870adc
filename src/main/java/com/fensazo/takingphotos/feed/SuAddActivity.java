/*
 * Feedback form: submit sends the label of the checked type button, plus the title and description
 * as typed and untrimmed, to the backend. On success it toasts the backend message, returns
 * RESULT_OK so the caller can reload its list, and closes. A refusal or failure keeps the form
 * open with its inputs.
 */
package com.fensazo.takingphotos.feed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fensazo.takingphotos.R;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A new feedback: its type, title and description go to the backend; then RESULT_OK.
 */
public class SuAddActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_add);
        RadioGroup types = findViewById(R.id.rg_type);
        EditText title = findViewById(R.id.et_title);
        EditText describe = findViewById(R.id.et_describe);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // The type is sent as the button's visible text, not as its id.
            RadioButton type = findViewById(types.getCheckedRadioButtonId());
            HttpUtils.getInstance().addService(type.getText().toString(), title.getText().toString(),
                    describe.getText().toString(), new BaseCallback<ResultBean>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            toast("提交失败，请检查网络");
                        }

                        @Override
                        public void onSuccess(Response response, ResultBean bean) {
                            toast(bean.getMsg());
                            // A refused submission only shows the backend message.
                            if (bean.isIssucc()) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        // HTTP errors get a shorter text than network failures.
                        @Override
                        public void onError(Response response, int code, Exception e) {
                            toast("提交失败");
                        }
                    });
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
