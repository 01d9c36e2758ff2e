/*
 * Shows a two-choice picture dialog, or skips straight to the camera or gallery when started
 * through startTo. It turns the picked or captured image into a path and hands that path, with the
 * user id from the intent, to CropImageActivity. It finishes itself as soon as a result arrives.
 * The camera target uri is kept across recreation through the saved state, and cancelled picks are
 * reported to BIReporter with the channel "camera" or "album".
 */
package com.quavivik.account;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.utils.PhotoUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.bi.BIReporter;
import com.quavivik.permissiondispatcher.PermissionHelper;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;

import java.util.HashMap;

public class SelectAvatarActivity extends Activity {
    /**
     * The file the camera app writes into. It is set just before the camera starts and read in
     * onActivityResult, so it must survive recreation through onSaveInstanceState.
     */
    private Uri mTempAvatarUri;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    public static final String USER_ID_KEY = "user_id_key";
    public static final String TO_KEY = "to_where";

    /**
     * GALLERY and TAKE_PHOTO are the accepted TO_KEY values. Any other value, including the
     * default -1, leaves the dialog waiting for a tap.
     */
    public static final int GALLERY = 101;
    public static final int TAKE_PHOTO = 102;

    /**
     * Passed on to the crop step unchanged. It stays null when the activity is opened with
     * start(), which sets no extras.
     */
    private String uid = null;

    private static final String TEMP_AVATAR_URI_KEY = "temp_avatar_uri_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        TextView takePhoto = (TextView) findViewById(R.id.take_photo);
        TextView chooseFromGallery = (TextView) findViewById(R.id.choose_from_gallery);
        chooseFromGallery.setOnClickListener(myOnClickListener);
        takePhoto.setOnClickListener(myOnClickListener);

        Intent intent = getIntent();
        uid = intent.getStringExtra(USER_ID_KEY);
        if (savedInstanceState != null) {
            mTempAvatarUri = savedInstanceState.getParcelable(TEMP_AVATAR_URI_KEY);
        }

        // The picker is launched automatically only on first creation. After a rotation while the
        // camera is open, savedInstanceState is non-null, toWhere becomes -1, and no second camera
        // or gallery launch is made while a result is still pending.
        int toWhere = savedInstanceState == null ? intent.getIntExtra(TO_KEY, -1) : -1;
        switch (toWhere) {
            case GALLERY:
                // The gallery launch is wrapped because it throws when no app can handle the
                // intent. In that case the user gets a toast and the activity closes.
                try {
                    startActivityForResult(PhotoUtils.getGalleryIntent(), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
                break;
            case TAKE_PHOTO:
                takePhoto();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(TEMP_AVATAR_URI_KEY, mTempAvatarUri);
    }

    /**
     * Opens the dialog without TO_KEY, so nothing starts until the user picks an option.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        context.startActivity(intent);
    }

    public static void startTo(Context context, int toWhere, String uid) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        intent.putExtra(TO_KEY, toWhere);
        intent.putExtra(USER_ID_KEY, uid);
        context.startActivity(intent);
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.choose_from_gallery) {
                try {
                    startActivityForResult(PhotoUtils.getGalleryIntent(), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
            } else if (id == R.id.take_photo) {
                takePhoto();
            }
        }
    };

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera path needs both storage and camera permission. On denial only a toast is
        // shown, and the dialog stays open.
        PermissionHelper.with(SelectAvatarActivity.this)
                .request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionListener() {
                    @Override
                    public void onGranted() {
                        takePhotoAfterPermission();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showResource(SelectAvatarActivity.this, R.string.no_permission);
                    }
                });

    }

    private void takePhotoAfterPermission() {
        // If no temporary uri can be created, nothing is started and the dialog remains.
        mTempAvatarUri = PhotoUtils.createTempImageUri();
        if (mTempAvatarUri != null) {

            Intent takePhotoIntent = PhotoUtils.getTakePhotoIntent(mTempAvatarUri);
            // Checking for a handler first avoids an exception when no camera app exists. Without
            // one, the user gets a toast and the activity closes.
            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_camera));
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK counts as a cancel. It is reported for the two known request
        // codes, and the activity closes either way.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                biUpload("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
                biUpload("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }

        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // This screen closes before the crop screen opens. The crop step receives only the
            // uri's path, which assumes the temporary uri points to a file.
            finish();
            if (null != mTempAvatarUri) {
                CropImageActivity.start(SelectAvatarActivity.this, mTempAvatarUri.getPath(), uid);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }

        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
            finish();

            if (null != data && null != data.getData()) {
                // A content uri is turned into a file path through the media DATA column; without
                // one, the crop step reads the uri itself.
                String path = getRealFilePath(this, data.getData());
                CropImageActivity.start(SelectAvatarActivity.this, path != null ? path : data.getData().toString(), uid);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }
    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Sends a class event named after the runtime class, with a single channel entry.
     */
    public void biUpload(String label, String channel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel", channel);
        BIReporter.getInstance().onClassEvent(getClass().getName(), label, map);
    }
}
