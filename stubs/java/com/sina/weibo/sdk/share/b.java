package com.sina.weibo.sdk.share;

import android.app.Activity;

/**
 * Stand-in for the Weibo SDK's share handler (not served), under the obfuscated name the code
 * uses; a(message, clientOnly) hands a message to the Weibo client. There is no client here, so
 * sharing fails as without one (it throws). A test may set the answer of the next shares instead
 * ({@link #testAnswer}: SUCCESS, CANCEL, FAIL), given to the callback on the main thread.
 */
public class b {

    public static final int NOT_INSTALLED = 0;
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int FAIL = 3;

    /** Only a test sets this. */
    public static int testAnswer = NOT_INSTALLED;

    /** The last message handed to the client. */
    public static com.sina.weibo.sdk.api.b lastMessage;

    private final Activity activity;
    private final WbShareCallback callback;

    public b(Activity activity, WbShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * clientOnly is ignored: given false, the Weibo SDK can share through its web page when the
     * client is missing, where this stub throws.
     */
    public void a(com.sina.weibo.sdk.api.b message, boolean clientOnly) {
        if (testAnswer == NOT_INSTALLED) {
            throw new IllegalStateException("the Weibo client is not installed");
        }
        lastMessage = message;
        final int answer = testAnswer;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answer == SUCCESS) {
                    callback.onWbShareSuccess();
                } else if (answer == CANCEL) {
                    callback.onWbShareCancel();
                } else {
                    callback.onWbShareFail();
                }
            }
        });
    }
}
