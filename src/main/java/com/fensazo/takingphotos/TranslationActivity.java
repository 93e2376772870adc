/*
 * Without the needDiscern extra, the screen opens with both text views unset. With it, OCR on the
 * saved crop fills the original text and feeds translate, which signs a JSON request and posts it
 * with OkHttp. The answer's lines are joined and shown through show, which moves back to the main
 * thread. A missing key pair is requested from the backend but not waited for, so that attempt
 * ends with a not-ready message.
 */
package com.fensazo.takingphotos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.fensazo.takingphotos.utils.DialogUtils;
import com.fensazo.takingphotos.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * With extra needDiscern, reads the saved crop and shows its text and translation. The translation
 * request is signed with the key pair that GetData.getBaiduKey(2) keeps and goes to the translation
 * service at the system property "translate.url", otherwise the translate_url string.
 */
public class TranslationActivity extends AppCompatActivity {
    private TextView originalText;
    private TextView translationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);
        originalText = findViewById(R.id.originalText);
        translationText = findViewById(R.id.translationText);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("needDiscern", false)) {
            DialogUtils.showDialog(this, "正在识别…");
            OCR.getInstance(this).recognizeGeneralBasic(FileUtil.getSaveFile(this), new OnResultListener<String>() {
                @Override
                public void onResult(String result) {
                    DialogUtils.dissDialog();
                    originalText.setText(result);
                    translate(result);
                }

                @Override
                public void onError(OCRError error) {
                    DialogUtils.dissDialog();
                    originalText.setText("识别失败：" + error.getMessage());
                }
            });
        }
    }

    private void translate(String text) {
        String appid = AppConfig.getInstance(this).getConfig("baidu_appid_2");
        String secret = AppConfig.getInstance(this).getConfig("baidu_secret_2");
        // Empty text or no stored appid ends the call here. When the appid is missing the key
        // fetch starts, and the pair it stores is only used by a later translate call.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(appid)) {
            if (TextUtils.isEmpty(appid)) {
                GetData.getInstance(this).getBaiduKey(2);
            }
            translationText.setText(TextUtils.isEmpty(text) ? "未识别到文字" : "翻译服务未就绪，请稍后再试");
            return;
        }
        // The salt is the current time in milliseconds and is sent alongside the signature that
        // includes it.
        String salt = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("q", text);
        params.put("from", "auto");
        params.put("to", "auto");
        params.put("appid", appid);
        params.put("salt", salt);
        // Example: appid a, text hi, salt 100 and secret s are signed as the MD5 of ahi100s, so
        // the secret is part of the hash but not a sent parameter.
        params.put("sign", md5(appid + text + salt + secret));
        Request request = new Request.Builder()
                .url(System.getProperty("translate.url", getString(R.string.translate_url)))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params)))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show("翻译失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // An answer without trans_result is treated as an error answer and read for
                    // its error_msg.
                    if (!answer.has("trans_result")) {
                        show("翻译失败：" + answer.get("error_msg").getAsString());
                        return;
                    }
                    StringBuilder out = new StringBuilder();
                    // Each result line contributes its dst text, joined by newlines; dst values A
                    // and B show as A, a line break, then B.
                    for (JsonElement line : answer.getAsJsonArray("trans_result")) {
                        out.append(out.length() > 0 ? "\n" : "").append(line.getAsJsonObject().get("dst").getAsString());
                    }
                    show(out.toString());
                } catch (RuntimeException e) {
                    show("翻译失败");
                }
            }
        });
    }

    private void show(String text) {
        // OkHttp calls back on a worker thread, so the view is only touched from a post to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> translationText.setText(text));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as positive, and %032x keeps leading zeros so the hash is
            // always 32 lowercase hex digits; a digest starting with byte 0x0a would otherwise
            // lose its first 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
