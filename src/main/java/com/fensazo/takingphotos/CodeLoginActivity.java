/*
 * Phone-code login screen. One button asks the backend to send a code to the trimmed phone number;
 * the other sends the number and the trimmed code back. On success it stores the login flag, the
 * number and the user id and key, then closes. Both requests share one callback type that toasts
 * the same network message on failure or error and otherwise shows the backend's own message.
 */
package com.fensazo.takingphotos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Log in with a code that the backend sends to a phone number.
 */
public class CodeLoginActivity extends AppCompatActivity {
    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        phone = findViewById(R.id.phone_et);
        code = findViewById(R.id.code_et);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        findViewById(R.id.get_code_bt).setOnClickListener(v ->
                HttpUtils.getInstance().getVarCode(tel(), new Answer() {
                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        toast(bean.getMsg());
                    }
                }));
        findViewById(R.id.login_bt).setOnClickListener(v -> {
            // Read once here, so the number stored after login is the one that was sent, even if
            // the field is edited while the request runs.
            String tel = tel();
            HttpUtils.getInstance().codeLogin(tel, code.getText().toString().trim(), new Answer() {
                @Override
                public void onSuccess(Response response, ResultBean bean) {
                    toast(bean.getMsg());
                    // Only a successful login stores anything and closes the screen; a refusal
                    // just toasts the backend message and leaves the inputs for another try.
                    if (bean.isIssucc()) {
                        SpUtils.getInstance().putBoolean("user_name", true);
                        SpUtils.getInstance().putString("phone_number", tel);
                        // user_id and user_key come from the answer's data map and are handed to
                        // the SDK together with the number.
                        Utils.setLoginInfo(bean.getData().get("user_id"), bean.getData().get("user_key"), tel);
                        finish();
                    }
                }
            });
        });
    }

    private String tel() {
        return phone.getText().toString().trim();
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * onSuccess stays abstract so each button supplies its own handling; nothing is shown before a
     * request starts.
     */
    private abstract class Answer extends BaseCallback<ResultBean> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            toast("网络异常，请稍后再试");
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            toast("网络异常，请稍后再试");
        }
    }
}
