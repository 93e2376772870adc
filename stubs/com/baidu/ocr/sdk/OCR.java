/*
 * Replacement for Baidu's OCR SDK (not served). Recognition is handed on to Debian's tesseract
 * (tesseract-ocr, tesseract-ocr-chi-sim), off the main thread, with the answer on it. The licence-file
 * token init always refuses; the key-pair init grants a token to a non-empty pair, as the token
 * server would, when there is a network to reach it.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OCR {
    private static OCR instance;
    private AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The licence-file way: this build ships no licence file, so it always refuses. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("no licence file"));
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError("empty key pair"));
        } else if (network == null || !network.isConnected()) {
            listener.onError(new OCRError("no network to fetch the token"));
        } else {
            token = new AccessToken(UUID.randomUUID().toString());
            listener.onResult(token);
        }
    }

    /** Reads the text of an image file; one line of the result a line of the picture. */
    public void recognizeGeneralBasic(File image, OnResultListener<String> listener) {
        if (token == null) {
            listener.onError(new OCRError("no access token"));
            return;
        }
        new Thread(() -> {
            try {
                Process p = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng",
                        "--psm", "6").redirectError(ProcessBuilder.Redirect.INHERIT).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = p.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                if (p.waitFor() != 0) {
                    throw new OCRError("tesseract failed on " + image);
                }
                String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(text));
            } catch (Exception e) {
                OCRError error = e instanceof OCRError ? (OCRError) e : new OCRError(e.toString());
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
            }
        }).start();
    }
}
