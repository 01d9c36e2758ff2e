package com.quavivik.account.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.quavivik.account.R;
import com.quavivik.common.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The avatar picker's crop step: crops the picture at the given path (or content uri) to its
 * centred square, saves it as a JPEG in the app's cache (avatar_&lt;uid&gt;.jpg) and returns that
 * path under {@link #EXTRA_CROPPED_PATH} with RESULT_OK. A picture that cannot be read or saved
 * gives a message and RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_CROPPED_PATH = "cropped_path";

    public static void start(Context context, String imagePath, String uid) {
        context.startActivity(new Intent(context, CropImageActivity.class)
                .putExtra(EXTRA_IMAGE_PATH, imagePath).putExtra(EXTRA_UID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        File cropped = new File(getCacheDir(), "avatar_" + getIntent().getStringExtra(EXTRA_UID) + ".jpg");
        try (InputStream in = path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + ":")
                ? getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path == null ? "" : path)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture != null) {
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
                try (FileOutputStream out = new FileOutputStream(cropped)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CROPPED_PATH, cropped.getPath()));
                finish();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ToastUtils.showResource(this, R.string.can_not_find_crop_image_app);
        setResult(RESULT_CANCELED);
        finish();
    }
}
