package com.quavivik.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivik.framework.app.AppRuntime;

import java.io.File;

/**
 * The intents of the avatar picker: a picture picked from the gallery, or taken by the camera into
 * a file of the app's.
 */
public class PhotoUtils {

    public static Intent getGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** A new file in the app's external cache for the camera's picture; null without external storage. */
    public static Uri createTempImageUri() {
        File dir = AppRuntime.getInstance().getContext().getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        return Uri.fromFile(new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg"));
    }

    public static Intent getTakePhotoIntent(Uri output) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }
}
