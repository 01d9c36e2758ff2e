/*
 * Keeps one shared instance through which the share module starts shares and reports their
 * results. The constructor stores the app label in the static appName field. It also starts a
 * background job that saves the app icon as a PNG and publishes its path in shareImagePath, the
 * fallback image for channel helpers such as QqShareHelper, which also read defaultLink and
 * appName. The share methods pass a ShareModel to FullScreenShareActivity, SharePanelDialog or
 * DummyActivity, some of them with a fixed ShareChannel. Results come back through the notify
 * methods and dispatchShare, which forward to the deprecated ShareCallback and to the
 * ShareCallbackAdapter, each only if set. Toast setters ignore empty text, and their getters fall
 * back to string resources.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.task.AsyncExecutor;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;

import java.io.File;

/**
 * 分享管理类：
 * 1、做好分享所必需的准备工作；
 * 2、分发分享请求；
 * 3、分发分享结果；
 */
public class ShareManager {

    private static final String APP_ID_KEY = "APP_ID";

    private static final int SHARE_APP_ID = 553779201;

    private static final int DEFAULT_ICON_SIZE = 150;

    // 实例
    private static ShareManager instance;

    // An default link to share
    public static String defaultLink = "http://m.portal.example";

    // An default image to share (the app icon saved as png)
    public static String shareImagePath;

    // Application label
    public static String appName = "";

    private CharSequence noWeiboToast;
    private CharSequence noWxToast;
    private CharSequence noQqToast;
    private CharSequence noQzoneToast;
    private CharSequence successToast;
    private CharSequence refusedToast;
    private CharSequence cancelToast;
    private CharSequence failToast;
    private CharSequence notSupportToast;
    private CharSequence noShareFunctionToast;
    private CharSequence prepareToast;
    private CharSequence requestImgErrorToast;

    @Deprecated
    ShareCallback callback;

    ShareCallbackAdapter adapter;


    /**
     * The context is used only on the first call, to build the instance; later calls return the
     * existing instance and ignore their argument.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }

        return instance;
    }

    private ShareManager(Context context) {
        PackageManager pm = context.getPackageManager();
        // appName is static and written here, so it holds the label once the first getInstance
        // call has returned, and it stays empty before that.
        appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();

        // 准备默认分享图标
        prepareShareIcon(context);
    }

    /**
     * 设置分享回调
     *
     * @param callback
     * @deprecated {@link #setAdapter(ShareManager.ShareCallbackAdapter)}
     */
    @Deprecated
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置分享结果回调
     *
     * @param adapter
     */
    public void setAdapter(ShareCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 重置remove所有callback
     */
    public void reset() {
        // Clearing both listeners means later notify and dispatch calls forward nothing;
        // dispatchShare still logs.
        callback = null;
        adapter = null;
    }

    /**
     * shareImagePath is assigned inside the background task, so it stays null until that task has
     * run, and readers that run earlier see null.
     */
    private void prepareShareIcon(final Context context) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path is built from the storage directory plus the package name, as in
                    // dir/pkg_share.png.
                    shareImagePath = StorageUtils.getStorageDir(context) + File.separator + context.getPackageName() + "_share.png";
                    // If the PNG already exists the icon is not redrawn, so the file is written at
                    // most once per storage directory.
                    if (new File(shareImagePath).exists()) {
                        return;
                    }

                    Drawable d = context.getPackageManager().getApplicationIcon(context.getPackageName());
                    Bitmap bitmap = ShareUtils.drawableToBitmap(d);
                    ShareUtils.saveBitmap(bitmap, shareImagePath);
                    // The bitmap is recycled once it has been saved to free its pixel memory; the
                    // guard skips a null or already recycled bitmap.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // On a missing package the file is not written, but shareImagePath still
                    // points to the path that was built.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置默认链接
     *
     * @param link
     */
    public void setDefaultLink(String link) {
        // An empty or non-web link is ignored and the previous default stays in place.
        if (!TextUtils.isEmpty(link) && ShareUtils.isWebUrl(link)) {
            ShareManager.defaultLink = link;
        }
    }

    /**
     * 发起分享
     *
     * @param context
     * @param model
     */
    public void shareFullScreen(Context context, ShareModel model) {
        FullScreenShareActivity.start(context, model);
    }

    /**
     * 发起分享
     *
     * @param context
     * @param model
     * @param config 分享面板配置
     */
    public void shareFullScreenWithConfig(Context context, ShareModel model, ShareConfig config) {
        FullScreenShareActivity.start(context, model, config);
    }

    /**
     * 弹出分享面板
     *
     * @param activity
     * @param model
     * @param title
     */
    public void shareWithPanel(Activity activity, ShareModel model, CharSequence title) {
        // Passes a null config, so the panel uses its default configuration.
        showSharePanel(activity, model, null, title);
    }

    /**
     * 弹出分享面板
     *
     * @param activity
     * @param model
     * @param config
     * @param title
     */
    public void showSharePanel(Activity activity, ShareModel model, ShareConfig config, CharSequence title) {
        // 显示分享面板
        SharePanelDialog dialog = new SharePanelDialog(activity, model, config);
        dialog.setTitle(title);
        // SharePanelDialog.show does nothing while another panel is showing, so a second request
        // at that time shows nothing.
        dialog.show();
    }

    /**
     * 分享到微信好友
     * @param context
     * @param model
     */
    public void shareToWeChatFriend(Activity context, ShareModel model) {
        // Each direct channel method starts DummyActivity with one fixed ShareChannel, without
        // going through the panel.
        DummyActivity.start(context, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * 分享到朋友圈
     * @param context
     * @param model
     */
    public void shareToWeChatCircle(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    /**
     * 分享到新浪微博
     * @param context
     * @param model
     */
    public void shareToWeibo(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    /**
     * 分享到QQ好友
     * @param context
     * @param model
     */
    public void shareToQqFriend(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    /**
     * 分享到QQ空间
     * @param context
     * @param model
     */
    public void shareToQqZone(Activity context, ShareModel model) {
        DummyActivity.start(context, model, ShareChannel.CHANNEL_QQ_ZONE);
    }

    /**
     * 开始分享
     * @param shareModel
     * @param channel
     */
    public void notifyStart(ShareModel shareModel, ShareChannel channel) {
        // Both listeners may be set at once; the deprecated callback is always notified before the
        // adapter.
        if (callback != null) {
            callback.onStart(shareModel, channel);
        }

        if (adapter != null) {
            adapter.onStart(shareModel, channel);
        }
    }

    /**
     * 分享成功
     * @param shareModel
     * @param channel
     */
    public void notifySuccess(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            callback.onSuccess(shareModel, channel);
        }

        if (adapter != null) {
            adapter.onSuccess(shareModel, channel);
        }
    }

    /**
     * 分享失败
     * @param shareModel
     * @param channel
     */
    public void notifyFailure(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            callback.onFailure(shareModel, channel);
        }

        if (adapter != null) {
            adapter.onFailure(shareModel, channel);
        }
    }

    /**
     * 分享取消
     * @param shareModel
     * @param channel
     */
    public void notifyCancel(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            // ShareCallback has no onCancel, so a cancel reaches the deprecated callback as
            // onFailure, while the adapter gets onCancel.
            callback.onFailure(shareModel, channel);
        }

        if (adapter != null) {
            adapter.onCancel(shareModel, channel);
        }
    }

    /**
     * 分发默认分享
     * @param context
     * @param shareModel
     * @param channel
     */
    public void dispatchShare(Context context, ShareModel shareModel, ShareChannel channel) {
        // Only one "not installed" toast is shown. With just the callback set, it is shown here.
        // With an adapter set, the adapter's onShareDefault decides, and its default body shows
        // the same toast. A subclass that overrides it can suppress or replace the toast.
        if (callback != null) {// 兼容旧版本提示
            if (adapter == null) { // Show toast only when adapter is null
                showChannelToast(context, channel);
            }
            // The deprecated callback sees a default share as a failure.
            callback.onFailure(shareModel, channel);
        }

        if (adapter != null) {
            // QqShareHelper calls dispatchShare when QQ is not installed, and the adapter hook
            // runs for that case.
            adapter.onShareDefault(context, shareModel, channel);
        }

        // 统计数据
        ShareLogger.log("10000", shareModel, channel);
    }

    /**
     * This is static so the adapter's default onShareDefault can call it, and it reaches the toast
     * texts through getInstance.
     */
    private static void showChannelToast (Context context, ShareChannel channel) {
        // Only the Weibo, WeChat and QQ channels produce a toast, and other channels show nothing.
        // QQ Zone uses the QQ text, not the separate Qzone text.
        switch (channel) {
            case CHANNEL_SINA_WEIBO:
                ToastUtils.show(context, getInstance(context).getNoWeiboToast(context));
                break;
            case CHANNEL_WX_FRIEND:
            case CHANNEL_WX_CIRCLE:
                ToastUtils.show(context, getInstance(context).getNoWxToast(context));
                break;
            case CHANNEL_QQ_FRIEND:
            case CHANNEL_QQ_ZONE:
                ToastUtils.show(context, getInstance(context).getNoQqToast(context));
                break;
        }
    }

    /**
     * Every toast setter keeps the old value when given null or empty text, so a text can be
     * overridden but never cleared back to the default.
     */
    public void setNoQqToast(CharSequence noQqToast) {
        if (!TextUtils.isEmpty(noQqToast)) {
            this.noQqToast = noQqToast;
        }
    }

    /**
     * Every toast getter returns the resource string while no custom text is set. For example,
     * after setNoQqToast("") the resource text is still returned.
     */
    public CharSequence getNoQqToast(Context context) {
        if (TextUtils.isEmpty(noQqToast)) {
            return context.getString(R.string.share_toast_no_qq);
        } else {
            return noQqToast;
        }
    }

    public void setRefusedToast(CharSequence refusedToast) {
        if (!TextUtils.isEmpty(refusedToast)) {
            this.refusedToast = refusedToast;
        }
    }

    public CharSequence getRefusedToast(Context context) {
        if (TextUtils.isEmpty(refusedToast)) {
            return context.getString(R.string.share_result_toast_refused);
        } else {
            return refusedToast;
        }
    }

    public void setSuccessToast(CharSequence successToast) {
        if (!TextUtils.isEmpty(successToast)) {
            this.successToast = successToast;
        }
    }

    /**
     * The result toast getters are public and read by code outside this class; this class itself
     * reads only the three no-app texts.
     */
    public CharSequence getSuccessToast(Context context) {
        if (TextUtils.isEmpty(successToast)) {
            return context.getString(R.string.share_result_toast_success);
        } else {
            return successToast;
        }
    }

    public void setCancelToast(CharSequence cancelToast) {
        if (!TextUtils.isEmpty(cancelToast)) {
            this.cancelToast = cancelToast;
        }
    }

    public CharSequence getCancelToast(Context context) {
        if (TextUtils.isEmpty(cancelToast)) {
            return context.getString(R.string.share_result_toast_cancel);
        } else {
            return cancelToast;
        }
    }

    public void setFailToast(CharSequence failToast) {
        if (!TextUtils.isEmpty(failToast)) {
            this.failToast = failToast;
        }
    }

    public CharSequence getFailToast(Context context) {
        if (TextUtils.isEmpty(failToast)) {
            return context.getString(R.string.share_result_toast_fail);
        } else {
            return failToast;
        }
    }

    public void setNotSupportToast(CharSequence notSupportToast) {
        if (!TextUtils.isEmpty(notSupportToast)) {
            this.notSupportToast = notSupportToast;
        }
    }

    public CharSequence getNotSupportToast(Context context) {
        if (TextUtils.isEmpty(notSupportToast)) {
            return context.getString(R.string.share_result_toast_not_support);
        } else {
            return notSupportToast;
        }
    }

    public void setNoShareFunctionToast(CharSequence noShareFunctionToast) {
        if (!TextUtils.isEmpty(noShareFunctionToast)) {
            this.noShareFunctionToast = noShareFunctionToast;
        }
    }

    public CharSequence getNoShareFunctionToast(Context context) {
        if (TextUtils.isEmpty(noShareFunctionToast)) {
            return context.getString(R.string.share_result_toast_no_share_function);
        } else {
            return noShareFunctionToast;
        }
    }

    public void setPrepareToast(CharSequence prepareToast) {
        if (!TextUtils.isEmpty(prepareToast)) {
            this.prepareToast = prepareToast;
        }
    }

    public CharSequence getPrepareToast(Context context) {
        if (TextUtils.isEmpty(prepareToast)) {
            return context.getString(R.string.share_toast_prepare);
        } else {
            return prepareToast;
        }
    }

    public void setRequestImgErrorToast(CharSequence requestImgErrorToast) {
        if (!TextUtils.isEmpty(requestImgErrorToast)) {
            this.requestImgErrorToast = requestImgErrorToast;
        }
    }

    public CharSequence getRequestImgErrorToast(Context context) {
        if (TextUtils.isEmpty(requestImgErrorToast)) {
            return context.getString(R.string.share_toast_request_img_error);
        } else {
            return requestImgErrorToast;
        }
    }

    public void setNoWxToast(CharSequence noWxToast) {
        if (!TextUtils.isEmpty(noWxToast)) {
            this.noWxToast = noWxToast;
        }
    }

    public CharSequence getNoWxToast(Context context) {
        if (TextUtils.isEmpty(noWxToast)) {
            return context.getString(R.string.share_toast_no_wx);
        } else {
            return noWxToast;
        }
    }

    public void setNoQzoneToast(CharSequence noQzoneToast) {
        if (!TextUtils.isEmpty(noQzoneToast)) {
            this.noQzoneToast = noQzoneToast;
        }
    }

    public CharSequence getNoQzoneToast(Context context) {
        if (TextUtils.isEmpty(noQzoneToast)) {
            return context.getString(R.string.share_toast_no_qzone);
        } else {
            return noQzoneToast;
        }
    }

    public void setNoWeiboToast(CharSequence noWeiboToast) {
        if (!TextUtils.isEmpty(noWeiboToast)) {
            this.noWeiboToast = noWeiboToast;
        }
    }

    /**
     * The context is needed only for the resource fallback.
     */
    public CharSequence getNoWeiboToast(Context context) {
        if (TextUtils.isEmpty(noWeiboToast)) {
            return context.getString(R.string.share_toast_no_weibo);
        } else {
            return noWeiboToast;
        }
    }

    /**
     * 分享回调
     */
    @Deprecated
    public interface ShareCallback {

        public void onStart(ShareModel shareModel, ShareChannel channel);

        public void onSuccess(ShareModel shareModel, ShareChannel channel);

        public void onFailure(ShareModel shareModel, ShareChannel channel);
    }

    /**
     * 分享结果回调
     */
    public static abstract class ShareCallbackAdapter {
        public abstract void onStart(ShareModel shareModel, ShareChannel channel);

        public abstract void onSuccess(ShareModel shareModel, ShareChannel channel);

        public abstract void onFailure(ShareModel shareModel, ShareChannel channel);

        public abstract void onCancel(ShareModel shareModel, ShareChannel channel);

        /**
         * Called by dispatchShare when a channel app is not available. By default it shows the
         * channel's "not installed" toast.
         */
        public void onShareDefault(Context context, ShareModel shareModel, ShareChannel channel) {
            showChannelToast(context, channel);
        }
    }
}
