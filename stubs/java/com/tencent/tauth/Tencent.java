package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for QQ's SDK (not served), which hands shares to the QQ client. There is no client
 * here, so a share is answered as without one: an error. A test may set the answer of the next
 * shares instead ({@link #testAnswer}: SUCCESS, CANCEL).
 */
public class Tencent {

    public static final int NOT_INSTALLED = 0;
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;

    /** Only a test sets this. */
    public static int testAnswer = NOT_INSTALLED;

    /** The last share request's parameters. */
    public static Bundle lastShare;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    /**
     * Answers at once on the calling thread, while QQ's SDK answers only once the activity
     * forwards its result through Tencent.onActivityResultData.
     */
    private static void answer(Bundle params, IUiListener listener) {
        lastShare = params;
        if (testAnswer == SUCCESS) {
            listener.onComplete(params);
        } else if (testAnswer == CANCEL) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-6, "the QQ client is not installed", null));
        }
    }
}
