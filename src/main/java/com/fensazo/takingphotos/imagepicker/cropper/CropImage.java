/*
 * Collects crop options as extras on an Intent and starts CropImageActivity for a result under
 * request code 203. The extra keys are package-private, shared with CropImageActivity, which reads
 * them back.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen for a picture; its result's data is the Uri the crop was saved to.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_MULTI_TOUCH = "crop_multi_touch";
    static final String EXTRA_GUIDELINES = "crop_guidelines";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            intent.putExtra(EXTRA_MULTI_TOUCH, enabled);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // The enum is stored by its name and turned back with valueOf on the crop screen.
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        /** The crop is always a rectangle, the one shape there is. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setOutputUri(Uri output) {
            intent.putExtra(EXTRA_OUTPUT, output);
            return this;
        }

        public Intent getIntent(Context context) {
            // A copy is returned, so setting the class never changes the builder's own intent and
            // the builder can start again.
            return new Intent(intent).setClass(context, CropImageActivity.class);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
