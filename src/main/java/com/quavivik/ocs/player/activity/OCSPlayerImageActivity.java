/*
 * A full-screen landscape activity that shows one image, named by the "imgUrl" extra that start()
 * puts on the launching Intent. onCreate does not set the screen up itself. It hands the instance,
 * the Bundle and a join point to PermissionAspect.aroundOnCreate inside an OnCreateImageClosure,
 * and running that closure calls onCreate_aroundBody0, which does the real setup. Strings that
 * StringUtils.containsUrl accepts are loaded asynchronously by ImageLoader. Any other string is
 * decoded synchronously as a local file while a progress dialog is shown.
 */
package com.quavivik.ocs.player.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.aop.permission.PermissionAspect;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.ui.ImageViewer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OCSPlayerImageActivity extends Activity {

    /**
     * init reads the same key as the literal "imgUrl", so both must stay equal.
     */
    public static final String KEY_IMG_URL = "imgUrl";

    /**
     * Describes the onCreate execution. It is built once in the static initializer and used by
     * each onCreate call to make its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private RelativeLayout viwContainer;
    private ImageButton btIvBack;
    private ImageViewer mImgViewer;

    private String url;
    private ProgressDialog mProgressDialog = null;
    /**
     * Caches in memory and on disk, shows the blank drawable for an empty or failed URI, and
     * decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions imageLoadOptionL = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.ocs_note_blankpic_l).showImageOnFail(R.drawable.ocs_note_blankpic_l).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OCSPlayerImageActivity.java", OCSPlayerImageActivity.class);
        // Must be set before any onCreate, which is why it runs from the static initializer.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.activity.OCSPlayerImageActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }

    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, OCSPlayerImageActivity.class);
        intent.putExtra(KEY_IMG_URL, imgUrl);
        context.startActivity(intent);
    }

    /**
     * The real onCreate body, reached only through the closure. setScreenConfig must come before
     * setContentView, because requestWindowFeature fails once content has been added. initViews
     * must come before init, because loadImage uses mImgViewer and mProgressDialog.
     */
    static final void onCreate_aroundBody0(OCSPlayerImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setScreenConfig();
        activity.setContentView(R.layout.ocs_player_image_viewer);

        activity.initViews();
        activity.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            // The order this, Bundle, join point matches the indices 0, 1 and 2 that
            // OnCreateImageClosure.run casts.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new OnCreateImageClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Throws any checked Throwable from the aspect unchanged, without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    View.OnClickListener btIvBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns result code 5 with the launching Intent before closing.
            OCSPlayerImageActivity.this.setResult(5,
                    OCSPlayerImageActivity.this.getIntent());
            OCSPlayerImageActivity.this.finish();
        }
    };

    private void setScreenConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void init() {
        url = this.getIntent().getExtras().getString("imgUrl");
        loadImage(url, mImgViewer);
    }

    private void initViews() {
        // Created for every launch, but shown only in the local-file branch of loadImage.
        mProgressDialog = createLoadingDialog(
                this, "请稍候…");
        viwContainer = (RelativeLayout) findViewById(R.id.viwContainer);
        btIvBack = (ImageButton) findViewById(R.id.btnBack);
        mImgViewer = (ImageViewer) findViewById(R.id.imgViewer);
        btIvBack.setOnClickListener(btIvBackClick);
    }

    private void loadImage(String imgUrl, ImageView iv) {
        // Initializes the ImageLoader singleton with a default configuration before displayImage
        // or loadImageSync uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OCSPlayerImageActivity.this));
        if (StringUtils.containsUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, iv,
                    imageLoadOptionL);
        } else {
            // The decode runs on the calling thread, so the dialog is shown and dismissed around a
            // blocking call.
            mProgressDialog.show();
            Bitmap bitmap = readImgFile(imgUrl);
            // bitmap is null when the file does not exist, which leaves the view with no image.
            iv.setImageBitmap(bitmap);
            mProgressDialog.dismiss();
        }
    }

    /**
     * 读取本地图片资源
     *
     * @param filePath 图片路径
     */
    public static Bitmap readImgFile(String filePath) {
        Bitmap bitmap = null;
        File bitmapFile = new File(filePath);
        if (!bitmapFile.exists()) {
            return bitmap;
        }
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        bitmap = ImageLoader.getInstance()
                .loadImageSync("file://" + filePath);
        return bitmap;
    }

    public static ProgressDialog createLoadingDialog(Context context,
                                                     CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked Throwable passes
        // unchanged. The method never returns normally.
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        // Lets the static onCreate_aroundBody0 call Activity.onCreate on the instance.
        super.onCreate(savedInstanceState);
    }
}
