/*
 * Hosts one share attempt from start to result. start packs the model and channel into the Intent.
 * onCreate reads them back, reports the start and passes the model to the WeChat, Weibo or QQ
 * helper for the channel. Whatever the client, its answer is funnelled into the three
 * WbShareCallback methods, and each of them notifies ShareManager and ends the screen.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.helper.AppInstallHelper;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.qq.QqShareHelper;
import com.quavivik.share.wechat.WeChatShareHelper;
import com.quavivik.share.weibo.WeiboShareHelper;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.b;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The invisible screen a share runs in: it tells ShareManager the share started, hands the model
 * to the channel's helper, and reports the client's answer (QQ's listener, WeChat's response,
 * Weibo's callback) as success, cancel or failure, with its toast, then closes. Where a channel's
 * client is missing, the default handling runs and the screen closes.
 */
public class DummyActivity extends Activity implements IWXAPIEventHandler, WbShareCallback {

    private static final String EXTRA_MODEL = "share_model";
    private static final String EXTRA_CHANNEL = "share_channel";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareModel model;
    private ShareChannel channel;

    /**
     * QQ's three outcomes are routed to the Weibo callback methods, so every channel reports
     * through the same notify, toast and finish path.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            onWbShareSuccess();
        }

        @Override
        public void onError(UiError error) {
            onWbShareFail();
        }

        @Override
        public void onCancel() {
            onWbShareCancel();
        }
    };

    public static void start(Activity activity, ShareModel model, ShareChannel channel) {
        // Both extras travel as Serializable values, which ShareModel and the enum are, and
        // onCreate reads them back.
        activity.startActivity(new Intent(activity, DummyActivity.class).putExtra(EXTRA_MODEL, model).putExtra(EXTRA_CHANNEL, channel));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (ShareModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        channel = (ShareChannel) getIntent().getSerializableExtra(EXTRA_CHANNEL);
        // ShareManager hears of the start before any helper runs, so the start always comes before
        // any success, cancel or failure this screen reports.
        ShareManager.getInstance(this).notifyStart(model, channel);
        // The WeChat and QQ branches do not finish here; the screen stays until one of the result
        // methods below runs.
        switch (channel) {
            case CHANNEL_WX_FRIEND:
                WeChatShareHelper.shareToWeChatFriend(this, model);
                break;
            case CHANNEL_WX_CIRCLE:
                WeChatShareHelper.shareToWeChatCircle(this, model);
                break;
            case CHANNEL_SINA_WEIBO:
                // Without the Weibo client the channel's default handling runs (its no-client
                // message), as the QQ and WeChat helpers do.
                if (AppInstallHelper.isAppInstalled(this, WEIBO_PACKAGE)) {
                    WeiboShareHelper.share(this, new b(this, this), model);
                } else {
                    ShareManager.getInstance(this).dispatchShare(this, model, channel);
                    finish();
                }
                break;
            case CHANNEL_QQ_FRIEND:
                QqShareHelper.shareToQq(this, model, qqListener);
                break;
            case CHANNEL_QQ_ZONE:
                QqShareHelper.shareToQzone(this, model, qqListener);
                break;
        }
    }

    /** WeChat's answer to the request. */
    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK counts as success and ERR_USER_CANCEL as cancel; every other code, such as a
        // denied auth or a failed send, counts as failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            onWbShareSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            onWbShareCancel();
        } else {
            onWbShareFail();
        }
    }

    /**
     * Requests from WeChat to the app are ignored; only responses to this screen's share are
     * handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onWbShareSuccess() {
        // Each outcome method reports the model and channel read in onCreate, shows the matching
        // toast from ShareManager, then closes the invisible screen.
        ShareManager manager = ShareManager.getInstance(this);
        manager.notifySuccess(model, channel);
        ToastUtils.show(this, manager.getSuccessToast(this));
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ShareManager manager = ShareManager.getInstance(this);
        manager.notifyCancel(model, channel);
        ToastUtils.show(this, manager.getCancelToast(this));
        finish();
    }

    @Override
    public void onWbShareFail() {
        ShareManager manager = ShareManager.getInstance(this);
        manager.notifyFailure(model, channel);
        ToastUtils.show(this, manager.getFailToast(this));
        finish();
    }
}
