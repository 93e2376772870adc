/*
 * Update dialog: it shows the version and change log, and on update downloads the file with OkHttp
 * into update.apk in the cache, then opens the installer on it. The network answer arrives off the
 * main thread, so both the install and the failure paths are posted to a main-looper Handler. Each
 * of those paths ends by dismissing the dialog.
 */
package com.fensazo.takingphotos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells of a new version; its update button downloads the APK into the cache and hands it to the
 * package installer through the FileProvider of the given authority.
 */
public class DownloadApkDialog extends Dialog {
    public DownloadApkDialog(Context context, GetNewBean bean, String authority) {
        super(context);
        setContentView(R.layout.dialog_download_apk);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 v" + bean.getVersion());
        ((TextView) findViewById(R.id.tv_log)).setText(bean.getLog());
        findViewById(R.id.bt_cancel).setOnClickListener(v -> dismiss());
        TextView update = findViewById(R.id.bt_update);
        update.setOnClickListener(v -> {
            // Disabling the button keeps a second tap from starting a parallel download into the
            // same file.
            update.setEnabled(false);
            update.setText("下载中…");
            download(bean.getDownurl(), new File(context.getCacheDir(), "update.apk"), authority);
        });
    }

    private void download(String url, File apk, String authority) {
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> failed());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream()) {
                    // A non-2xx answer is thrown so that it takes the same failure path as a
                    // network error, while the try block still closes the body stream.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // REPLACE_EXISTING lets a later update overwrite the file left by an earlier
                    // one.
                    Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    main.post(() -> install(apk, authority));
                } catch (IOException e) {
                    main.post(() -> failed());
                }
            }
        });
    }

    private void failed() {
        Toast.makeText(getContext(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private void install(File apk, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer gets a content Uri from the FileProvider, readable through the grant flag;
        // NEW_TASK lets the start work when the dialog's context is not an activity.
        intent.setDataAndType(FileProvider.getUriForFile(getContext(), authority, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
    }
}
