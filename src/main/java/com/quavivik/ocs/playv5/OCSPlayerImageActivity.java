/*
 * Full-screen image viewer, started through start with a URL or local path in the imgUrl extra.
 * onCreate goes through PermissionAspect with an OCSPlayerImageActivityClosure. onCreateBody then
 * sets window features, inflates the layout, binds the views and loads the image. Strings that
 * StringUtils.containsUrl accepts go to the device ImageLoader helper. Anything else is read as a
 * file path and decoded synchronously with Universal Image Loader while a progress dialog shows,
 * and the back button sets a result and closes.
 */
package com.quavivik.ocs.playv5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.aop.permission.PermissionAspect;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;
import com.quavivik.ocs.player.util.StringUtils;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OCSPlayerImageActivity extends Activity {

    /**
     * Extra key written by start and read back by init.
     */
    public final static String KEY_IMG_URL = "imgUrl";
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerImageActivity.java", OCSPlayerImageActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.playv5.OCSPlayerImageActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 52);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, OCSPlayerImageActivity.class);
        intent.putExtra(KEY_IMG_URL, url);
        context.startActivity(intent);
    }

    /**
     * Order matters here. requestWindowFeature in setScreenConfig must come before setContentView,
     * and initViews must come before init because loadImage uses mImgViewer and mProgressDialog.
     */
    static final void onCreateBody(OCSPlayerImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setScreenConfig();
        activity.setContentView(R.layout.ocs_player_image_viewer);
        activity.initViews();
        activity.init();
    }

    // Runs the onCreate body through the permission aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new OCSPlayerImageActivityClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setScreenConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void init() {
        // This needs the Intent to carry extras, as start ensures; getExtras returns null when
        // there are none.
        url = getIntent().getExtras().getString(KEY_IMG_URL);
        loadImage(url, mImgViewer);
    }

    private void initViews() {
        mProgressDialog = createLoadingDialog(this, "请稍候…");
        viwContainer = (RelativeLayout) findViewById(R.id.viwContainer);
        btIvBack = (ImageButton) findViewById(R.id.btnBack);
        mImgViewer = (ImageViewer) findViewById(R.id.imgViewer);
        btIvBack.setOnClickListener(btIvBackClick);
    }

    View.OnClickListener btIvBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the launching Intent back as the result data before closing.
            setResult(5, getIntent());
            OCSPlayerImageActivity.this.finish();
        }
    };

    private void loadImage(String url, ImageView view) {
        if (StringUtils.containsUrl(url)) {
            // The fully qualified name picks the device helper, not the Universal Image Loader
            // class imported in this file.
            com.quavivik.ocs.playv5.device.ImageLoader.loadUrl(url, view);
        } else {
            mProgressDialog.show();
            // Universal Image Loader is set up with its default configuration on every local load,
            // before readImgFile uses it.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            Bitmap bgMap = readImgFile(url);
            // readImgFile returns null for a missing file, and a null bitmap leaves the view
            // showing no image.
            view.setImageBitmap(bgMap);
            mProgressDialog.dismiss();
        }
    }

    public static Bitmap readImgFile(String path) {
        Bitmap bitmap;
        File file = new File(path);
        boolean isFileExist = file.exists();
        if (!isFileExist) {
            bitmap = null;
        } else {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            bitmap = ImageLoader.getInstance().loadImageSync("file://" + path);
        }
        return bitmap;
    }

    /**
     * Builds an indeterminate dialog with the given message but does not show it; the caller does
     * that.
     */
    public static ProgressDialog createLoadingDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views and the dialog are assigned in initViews, and url is assigned in init.
     */
    private ImageViewer mImgViewer;
    private ProgressDialog mProgressDialog;
    private String url;
    private RelativeLayout viwContainer;
    private ImageButton btIvBack;
}
