/*
 * Runs OCR on the saved crop file as soon as the screen opens. A progress dialog stays up until
 * the answer arrives. Then one text view gets the recognised text, a no-text placeholder or the
 * error message.
 */
package com.fensazo.takingphotos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.fensazo.takingphotos.utils.DialogUtils;
import com.fensazo.takingphotos.utils.FileUtil;

/**
 * Shows the text read from the saved crop.
 */
public class DiscernResultActivity extends AppCompatActivity {
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discern_result);
        resultText = findViewById(R.id.resultText);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        DialogUtils.showDialog(this, "正在识别…");
        OCR.getInstance(this).recognizeGeneralBasic(FileUtil.getSaveFile(this), new OnResultListener<String>() {
            @Override
            public void onResult(String result) {
                DialogUtils.dissDialog();
                // An empty string from OCR shows the placeholder rather than leaving the view
                // blank.
                resultText.setText(result.isEmpty() ? "未识别到文字" : result);
            }

            @Override
            public void onError(OCRError error) {
                DialogUtils.dissDialog();
                resultText.setText("识别失败：" + error.getMessage());
            }
        });
    }
}
