package com.quavivik.ocs.bullethell.task;

import com.quavivik.ocs.bullethell.http.HttpResponse;

/**
 * HTTP请求任务基类
 */
public abstract class HttpTask extends BaseTask {

    /**
     * {@inheritDoc}
     *
     * <pre>
     * <strong>Note:</strong> 此方法需要子线程中执行, 这样才能异步执行.
     * </pre>
     */
    @Override
    public abstract Object doInBackground() throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int errCode, String errMsg) {
        // do nothing...
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(Object resultObj) {
        // Results that are not HttpResponse, including null, are dropped without a callback.
        if (resultObj instanceof HttpResponse) {
            onResponse((HttpResponse) resultObj);
        }
    }

    /**
     * {@link #onSuccess(Object)}
     *
     * @param response HTTP response body
     */
    public void onResponse(HttpResponse response) {
        // do nothing...
    }
}
