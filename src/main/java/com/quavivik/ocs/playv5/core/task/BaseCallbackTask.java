/*
 * Gives tasks empty onResult and onError bodies, so a subclass only has to implement execute.
 */
package com.quavivik.ocs.playv5.core.task;

public abstract class BaseCallbackTask extends BaseOCSTask {
    @Override
    public void onResult(Object result) {
        //do nothing ...
    }

    @Override
    public void onError(int code, String message) {
        //do nothing ...
    }
}
