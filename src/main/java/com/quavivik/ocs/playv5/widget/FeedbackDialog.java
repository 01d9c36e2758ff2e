/*
 * Shows a help and feedback page in a transparent web view inside a dialog. init loads an HTML
 * page bundled in the app assets. The query string carries the current item's tenant ID, its user
 * sign and a number for the runtime environment. A JavaScript bridge named HJApp receives
 * closeListener, so the page can close the dialog; the close button also closes it after hiding
 * the keyboard.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.framework.app.RuntimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.courseware.CoursewareBridge;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.device.PlayerUtils;

import java.net.URLEncoder;

/**
 * Description：疑惑解答
 */
public class FeedbackDialog extends Dialog {

    private ImageView closeButton;

    private HJWebView webView;

    public FeedbackDialog(Context context) {
        super(context, R.style.ocs_feedback_dialog);

        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.ocs_feedback_dialog, null);
        setContentView(view);

        setupWebView();

        closeButton = (ImageView) findViewById(R.id.btn_exit);
        String userSign = OCSPlayerModel.getInstance().getCurrentItem().mXUserSign;
        String tenant = OCSPlayerModel.getInstance().getCurrentItem().mXTenantID;
        HJEnvironment environment = RuntimeManager.getInstance().getEnvironment();
        // Maps the environment to the page's envType: beta gives 1, alpha gives 2, and release or
        // any other value gives 0.
        int envType = 0;
        if (HJEnvironment.ENV_BETA.equals(environment)) {
            envType = 1;
        } else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
            envType = 2;
        } else if (HJEnvironment.ENV_RELEASE.equals(environment)) {
            envType = 0;
        }
        // Only userSign is URL-encoded. If encoding throws, for example on a null user sign,
        // loadUrl is skipped and the error is only logged.
        try {
            webView.loadUrl("file:///android_asset/feedback/index.html?tenantId=" + tenant + "&userSign=" +
                    URLEncoder.encode(userSign, "utf8") + "&envType=" + envType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerUtils.hideSoftInput(view);
                dismiss();
            }
        });
    }

    private void setupWebView() {
        // Must run after setContentView, because the web view is found in the inflated layout.
        webView = (HJWebView) findViewById(R.id.webview);
        webView.setBackgroundColor(0);

        webView.addJavascriptInterface(new CoursewareBridge(webView, closeListener), "HJApp");
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init passes it to the bridge.
     */
    CloseListener closeListener = new CloseListener() {
        @Override
        public void onClose() {
            FeedbackDialog.this.dismiss();
        }
    };

    public interface CloseListener {
        public void onClose();
    }

}
