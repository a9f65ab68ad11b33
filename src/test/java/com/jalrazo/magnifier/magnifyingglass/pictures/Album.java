package com.jalrazo.magnifier.magnifyingglass.pictures;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import app.storage.StorageDirs;
import testing.CameraDevice;
import testing.ShadowCameraDevice;

/** Test side: saves JPEGs as the camera screen's MediaStore code does, and waits on the main looper. */
final class Album {

    private Album() {
    }

    static Uri save(String fileName) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, StorageDirs.albumPath);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream output = resolver.openOutputStream(uri)) {
            output.write(ShadowCameraDevice.jpegFrame());
        }
        return uri;
    }

    /** Loads run off the main thread (the gallery's query, Glide): idle the main looper until done. */
    static void await(BooleanSupplier condition) {
        if (!CameraDevice.await(condition)) {
            throw new AssertionError("timed out");
        }
    }
}
