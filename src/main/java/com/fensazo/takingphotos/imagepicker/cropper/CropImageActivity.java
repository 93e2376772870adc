/*
 * Crop screen: it decodes the source Uri at reduced size and shows it in CropImageView with the
 * requested touch and guideline options. On done it writes the cropped bitmap as JPEG to the
 * output Uri. Only a successful save sets RESULT_OK with that Uri as data; cancelling or a failed
 * load leaves the default cancelled result.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fensazo.takingphotos.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: the picture with its crop rectangle; done saves the cropped part as JPEG to the
 * output Uri and returns that Uri, cancel returns nothing.
 */
public class CropImageActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 2048;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        Intent intent = getIntent();
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        if (intent.hasExtra(CropImage.EXTRA_GUIDELINES)) {
            cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        }
        Bitmap bitmap = load((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        // A source that cannot be opened or decoded closes the screen at once.
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> save((Uri) intent.getParcelableExtra(CropImage.EXTRA_OUTPUT)));
    }

    /** The picture, scaled down by powers of two until no side is over MAX_SIDE. */
    private Bitmap load(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                // This pass reads only the size; the stream is then spent, so the picture is
                // opened again for the real decode.
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: for 5000 by 3000, sample 1 leaves 5000 and sample 2 leaves 2500, both over
            // 2048, and sample 4 leaves 1250, so the decode is about 1250 by 750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void save(Uri output) {
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // Quality 95 of 100; a failure while opening or writing shows the toast and keeps the
            // screen open without a result.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }
}
