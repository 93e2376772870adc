/*
 * Picks an image in one of two ways: startCamera asks for camera permission if needed and has the
 * camera write into a cache file through the picker's FileProvider, while startGallery opens the
 * system picker. The host activity must forward onRequestPermissionsResult and onActivityResult.
 * The second reports the picture to the callback and, when cropping is on, starts the crop screen,
 * whose result comes back through the same method. The callback and camera file of the latest
 * start are kept between these calls.
 */
package com.fensazo.takingphotos.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.fensazo.takingphotos.imagepicker.cropper.CropImage;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery, then, with cropping on, hands it
 * to the crop screen. The host activity passes its results and permission answers on here.
 */
public class ImagePicker {
    /** Not 1: MainActivity keeps request code 1 for its own permissions. */
    private static final int REQUEST_CAMERA = 2301;
    private static final int REQUEST_GALLERY = 2302;
    /**
     * All three codes stay clear of CropImage's 203, which onActivityResult also checks.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2303;

    private boolean cropImage;
    /**
     * Replaced by each start call; a result that arrives with no callback set is dropped.
     */
    private Callback callback;
    private File cameraFile;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            // The camera opens later, from onRequestPermissionsResult, once the user grants
            // access.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    public void startGallery(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void openCamera(Activity activity) {
        // The same cache file is reused, so each shot overwrites the last.
        cameraFile = new File(activity.getCacheDir(), "camera.jpg");
        // The authority must match the one under which ImagePickerProvider is registered for
        // getUriForFile to resolve the file.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker.provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty answer when the request was cancelled, opens nothing and tells no
        // one.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        }
    }

    /**
     * A camera given EXTRA_OUTPUT may answer with no data: the picture is then in the camera file,
     * otherwise in the answer's Uri.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            uri = data.getData();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            callback.onCropImage(data.getData());
            return;
        }
        if (uri == null) {
            return;
        }
        callback.onPickImage(uri);
        if (cropImage) {
            CropImage.ActivityBuilder builder = CropImage.activity(uri);
            // cropConfig lets the callback set the output Uri and other crop options before the
            // start.
            callback.cropConfig(builder);
            builder.start(activity);
        }
    }
}
