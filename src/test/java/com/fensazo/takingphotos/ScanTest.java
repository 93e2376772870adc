/*
 * Runs the app's scan and translate flows end to end under Robolectric against the local backend
 * that Backend starts. A test taps a main-screen entry, writes a generated picture where the
 * camera or gallery would, passes it through the crop screen, then waits on the main looper until
 * the result screen fills in. A third test starts with no active network and checks that tapping
 * entries opens nothing and ends in an alert dialog.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.fensazo.takingphotos.imagepicker.cropper.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Must run before any activity is built, since the app reads the backend address when it
     * starts.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** A picture with words, as a camera or a gallery gives it. */
    private static void writePicture(OutputStream out) throws Exception {
        // A 900x220 white picture with black 90px text, PNG-encoded; the stream is closed here, so
        // callers can pass one opened inline.
        Bitmap picture = Bitmap.createBitmap(900, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        canvas.drawText("HELLO WORLD", 40, 140, paint);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The crop screen as the picker opens it; done keeps the whole picture, and its answer goes back. */
    private static Intent cropAndGoOn(MainActivity main) {
        // Takes the crop request MainActivity started, taps done without moving the rectangle,
        // feeds the crop's result back to MainActivity and returns the screen it starts next.
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanByCameraShowsTheText() throws Exception {
        MainActivity main = Backend.startApp();
        main.findViewById(R.id.scan_text_by_camera_ll).performClick();
        // The camera intent carries EXTRA_OUTPUT, a content Uri; the test writes the picture there
        // itself, then reports RESULT_OK with no data.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(main.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        DiscernResultActivity result = Robolectric.buildActivity(DiscernResultActivity.class, cropAndGoOn(main)).setup().get();
        // The recognised text arrives over HTTP on the main looper, so the test waits until the
        // field is non-empty.
        Backend.await(() -> !text(result, R.id.resultText).isEmpty());
        assertEquals("HELLO WORLD", text(result, R.id.resultText));
    }

    @Test
    public void translateFromTheGalleryShowsTextAndTranslation() throws Exception {
        MainActivity main = Backend.startApp();
        main.findViewById(R.id.translation_text_by_iamge_ll).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer is a file in the cache folder, shared through the app's FileProvider
        // authority and returned as the pick result's data Uri.
        File file = new File(main.getCacheDir(), "gallery.png");
        writePicture(new FileOutputStream(file));
        Uri picked = FileProvider.getUriForFile(main, "com.fensazo.takingphotos.imagepicker.provider", file);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = cropAndGoOn(main);
        // The translate entry marks the next screen's intent with needDiscern; the original text
        // checked below is what was read from the picture.
        assertTrue(next.getBooleanExtra("needDiscern", false));
        TranslationActivity translation = Robolectric.buildActivity(TranslationActivity.class, next).setup().get();
        Backend.await(() -> !text(translation, R.id.translationText).isEmpty());
        assertEquals("HELLO WORLD", text(translation, R.id.originalText));
        assertEquals("你好世界", text(translation, R.id.translationText));
    }

    @Test
    public void withoutATokenTapsAreTurnedAwayAndTheFourthFailureAlerts() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network; permissions are granted first, and MainActivity is built directly
        // rather than through Backend.startApp.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Neither the first nor the second tap opens a picker; after them the latest dialog holds
        // an sa_content view, and the third tap ends in the alert text below.
        main.findViewById(R.id.startScan).performClick();
        main.findViewById(R.id.scan_text_by_image_ll).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sa_content) != null);
        main.findViewById(R.id.translation_text_by_camera_ll).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("设备多次注册失败，请清空数据或重新下载App，对给您带来的不便表示抱歉", message.getText().toString());
    }
}
