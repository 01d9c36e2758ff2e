/*
 * Robolectric tests that drive the avatar picker through its gallery, camera, permission,
 * recreation and cancel paths. The input pictures are real PNG files written by picture(). Each
 * successful path ends in crop(), which builds CropImageActivity from the intent the picker
 * started and returns the path it produced. grantCameraWithACameraApp must run before a camera
 * path can reach the capture intent.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivik.account.app.AccountActivity;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.AccountOption;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.permissiondispatcher.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Bitmap encode and decode produce real pixels, so the cropped
 * picture's size can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectAvatarActivityTest {

    /** A picture of that size written to the file. */
    private static File picture(File file, int width, int height) throws Exception {
        // Try-with-resources closes the stream, so the whole PNG is on disk before anything reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap is enough, because only the picture's size matters to these
            // tests; PNG ignores the quality argument.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop step started by the picker, run; the path it returns. */
    private static String crop(Activity picker) {
        // Takes the next started intent from the shadow's queue, so each call consumes it.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), next.getComponent().getClassName());
        // Only create() is run, so the assertions below require the crop to set its result and
        // finish within onCreate.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, next).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        return shadowOf(crop).getResultIntent().getStringExtra(CropImageActivity.EXTRA_CROPPED_PATH);
    }

    /** The camera and storage permissions granted, and a camera app that takes the capture intent. */
    private static void grantCameraWithACameraApp() {
        // Both permissions are granted on the application shadow, so a picker built afterwards
        // finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CameraActivity";
        // Registers an app for the capture action, so the capture intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void theAccountScreenOpensThePickerAndAGalleryPictureComesBackCroppedToASquare() throws Exception {
        // Logs in user 10001 before the account screen is built.
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // The account screen is opened with an option that shows the avatar.
        Intent account = new Intent().putExtra(AccountHammer.EXTRA_OPTION, new AccountOption.Builder().setShowAvatar(true).build());
        AccountActivity accountScreen = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
        accountScreen.findViewById(R.id.change_avatar).performClick();
        // The picker is built from the intent the account screen started when change_avatar was
        // clicked.
        SelectAvatarActivity picker = Robolectric.buildActivity(SelectAvatarActivity.class, shadowOf(accountScreen).getNextStartedActivity()).setup().get();

        picker.findViewById(R.id.choose_from_gallery).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A 300x200 picture; the crop must return 200x200, the square of its shorter side.
        File picked = picture(new File(picker.getCacheDir(), "picked.png"), 300, 200);
        // The gallery answers with a file URI to the picture.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picker finishes once it has handed the picture to the crop step.
        assertTrue(picker.isFinishing());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(crop(picker))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void aGalleryPictureWithNoFilePathIsCroppedFromItsUri() throws Exception {
        SelectAvatarActivity picker = Robolectric.buildActivity(SelectAvatarActivity.class, new Intent()
                .putExtra(SelectAvatarActivity.TO_KEY, SelectAvatarActivity.GALLERY).putExtra(SelectAvatarActivity.USER_ID_KEY, "10001")).setup().get();
        // A content URI has no file path, so the picker must read the bytes through the content
        // resolver, where the stream below is registered.
        Uri picked = Uri.parse("content://com.example.gallery/pictures/7");
        File file = picture(new File(picker.getCacheDir(), "gallery.png"), 90, 150);
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The output name comes from USER_ID_KEY: "10001" becomes avatar_10001.jpg.
        assertTrue(crop(picker).endsWith("avatar_10001.jpg"));
    }

    @Test
    public void theCameraAsksForItsPermissionsThenItsPhotoIsCropped() throws Exception {
        Intent takePhoto = new Intent(RuntimeEnvironment.getApplication(), SelectAvatarActivity.class)
                .putExtra(SelectAvatarActivity.TO_KEY, SelectAvatarActivity.TAKE_PHOTO).putExtra(SelectAvatarActivity.USER_ID_KEY, "10001");
        // denied by the user: a message, no camera
        SelectAvatarActivity denied = Robolectric.buildActivity(SelectAvatarActivity.class, takePhoto).setup().get();
        PermissionHelper.RequestFragment request = (PermissionHelper.RequestFragment) denied.getFragmentManager().findFragmentByTag("permission_request");
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(denied).getNextStartedActivity().getAction());
        // Request code 1 with CAMERA denied must produce the no_permission toast and start no
        // capture.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(denied).getNextStartedActivity());

        // granted, with a camera app: the photo goes to the file the picker names, then to the crop step
        grantCameraWithACameraApp();
        // A fresh picker built after the grant starts the capture intent straight away.
        SelectAvatarActivity picker = Robolectric.buildActivity(SelectAvatarActivity.class, takePhoto).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        // EXTRA_OUTPUT names the file the picker expects, and the test writes the photo there as a
        // camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 120, 160);
        // Null data: the camera result carries the photo only in the output file.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(crop(picker).endsWith("avatar_10001.jpg"));
    }

    @Test
    public void aPickerRecreatedWhileTheCameraIsInFrontStillCropsTheTakenPhoto() throws Exception {
        grantCameraWithACameraApp();
        ActivityController<SelectAvatarActivity> controller = Robolectric.buildActivity(SelectAvatarActivity.class, new Intent()
                .putExtra(SelectAvatarActivity.TO_KEY, SelectAvatarActivity.TAKE_PHOTO).putExtra(SelectAvatarActivity.USER_ID_KEY, "10001")).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 120, 160);

        // recreate() rebuilds the activity as a configuration change would. The null check shows
        // the camera is not started again, and the crop then succeeding shows the output path
        // survived the recreation.
        SelectAvatarActivity recreated = controller.recreate().get();
        assertNull(shadowOf(recreated).getNextStartedActivity());
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(crop(recreated).endsWith("avatar_10001.jpg"));
    }

    @Test
    public void aCancelledPickIsReportedAndAnUnreadablePictureIsNotCropped() {
        // No USER_ID_KEY is given, because this path never reaches a successful crop.
        SelectAvatarActivity picker = Robolectric.buildActivity(SelectAvatarActivity.class, new Intent()
                .putExtra(SelectAvatarActivity.TO_KEY, SelectAvatarActivity.GALLERY)).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        // Reads the last event recorded by AnalyticsAgent, which the cancel must have added.
        AnalyticsAgent.Event event = AnalyticsAgent.getInstance().getEvents().get(AnalyticsAgent.getInstance().getEvents().size() - 1);
        assertEquals("signup_upload_avatar_cancel", event.name);
        // A cancel from the gallery is reported with the channel "album".
        assertEquals("album", event.params.get("channel"));

        // A path to no file must make the crop cancel and show the can_not_find_crop_image_app
        // toast.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent()
                .putExtra(CropImageActivity.EXTRA_IMAGE_PATH, "/nowhere/picture.jpg")).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(crop.getString(R.string.can_not_find_crop_image_app), ShadowToast.getTextOfLatestToast());
    }
}
