package com.fensazo.takingphotos.imagepicker;

import android.support.v4.content.FileProvider;

/**
 * The picker's own FileProvider, so that the camera can write the picture into the app's cache.
 */
public class ImagePickerProvider extends FileProvider {
}
