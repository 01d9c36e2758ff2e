/*
 * Shows SharePanelView full screen for one model. start packs the model and optional config into
 * the Intent, and onCreate installs an empty callback adapter and hands both extras to the panel.
 * Closing the panel finishes the screen, and onDestroy then resets ShareManager.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.share.model.ShareModel;

/**
 * The share panel as a screen of its own (share_panel_dialog); closing the panel closes it.
 */
public class FullScreenShareActivity extends Activity {

    private static final String EXTRA_MODEL = "share_model";
    private static final String EXTRA_CONFIG = "share_config";

    public static void start(Context context, ShareModel model) {
        // Without a config the extra is null, and the panel receives null through setConfig.
        start(context, model, null);
    }

    public static void start(Context context, ShareModel model, ShareConfig config) {
        Intent intent = new Intent(context, FullScreenShareActivity.class)
                .putExtra(EXTRA_MODEL, model).putExtra(EXTRA_CONFIG, config);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK, for example when the caller is a service or the application
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every callback method is empty, so share events get no handling here while this adapter
        // is installed.
        ShareManager.getInstance(this).setAdapter(new ShareManager.ShareCallbackAdapter() {
            @Override
            public void onStart(ShareModel shareModel, ShareChannel channel) {
            }

            @Override
            public void onSuccess(ShareModel shareModel, ShareChannel channel) {
            }

            @Override
            public void onFailure(ShareModel shareModel, ShareChannel channel) {
            }

            @Override
            public void onCancel(ShareModel shareModel, ShareChannel channel) {
            }
        });
        // The layout must be set before findViewById, or the panel lookup returns null.
        setContentView(R.layout.share_panel_dialog);
        SharePanelView panel = (SharePanelView) findViewById(R.id.share_panel_dialog);
        panel.setConfig((ShareConfig) getIntent().getSerializableExtra(EXTRA_CONFIG));
        panel.setShareModel(this, (ShareModel) getIntent().getSerializableExtra(EXTRA_MODEL));
        panel.setOnCloseListener(new SharePanelView.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // ShareManager is reset on every destroy, whether the panel's close or something else
        // ended the screen.
        ShareManager.getInstance(this).reset();
        super.onDestroy();
    }
}
