/*
 * Builds and runs a GET, HEAD or POST call through the restvolley request types with one fixed set
 * of options: a 30 s timeout, a Volley retry policy allowing no retries, caching on, normal
 * priority, UTF-8 and the app's user agent. The three public methods differ only in the method
 * string passed to execute, which reads the context and user agent from AppRuntime, so that
 * runtime must be set up before any call.
 */
package com.quavivik.ocs.decrypt.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.restvolley.webapi.WebResponse;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.Map;

public class WebApiRequest
{
    /**
     * Default timeout in milliseconds
     */
    private static final int TIMEOUT_MS = 30000;
    
    /** Number of retries. */
    private static final int MAX_RETRIES = 0;
    
    /**
     * Default retry backoff multiplier
     */
    private static final float BACKOFF_MULTIPLIER = 1f;
    
    /**
     * Default retry timeout in milliseconds.
     */
    private static final int RETRY_TIMEOUT_MS = 10 * 1000;
    
    public static WebResponse<String> get(String url,
            Map<String, String> query,
            Map<String, String> header)
    {
        // Public methods take query before header while execute takes headers before query; each
        // call reorders the arguments to match.
        return execute(url, header, query, "get");
    }
    
    public static WebResponse<String> head(String url,
            Map<String, String> query,
            Map<String, String> header)
    {
        return execute(url, header, query, "head");
    }
    
    public static WebResponse<String> post(String url,
            Map<String, String> query,
            Map<String, String> header)
    {
        return execute(url, header, query, "post");
    }
    
    private static WebResponse<String> execute(String url,
            Map<String, String> headers,
            Map<String, String> query,
            String method)
    {
        BaseRequest apiRequest = null;
        
        Context ctx = AppRuntime.getInstance().getContext();
        
        // Method names compare ignoring case; any other string, null included, falls through to
        // GET.
        if ("post".equalsIgnoreCase(method))
        {
            apiRequest = new PostRequest(ctx);
        }
        else if ("head".equalsIgnoreCase(method))
        {
            apiRequest = new HeadRequest(ctx);
        }
        else
        {
            apiRequest = new GetRequest(ctx);
        }
        apiRequest.timeout((long) TIMEOUT_MS);
        apiRequest.url(url)
            .retryPolicy(new DefaultRetryPolicy(RETRY_TIMEOUT_MS,
                    MAX_RETRIES,
                    BACKOFF_MULTIPLIER))
            .shouldCache(true)
            .priority(Request.Priority.NORMAL)
            .charset("UTF-8")
            .params(query)
            .userAgent(AppRuntime.getInstance().getUserAgent());
            
        // A null header map is skipped; query goes to params unchecked, whatever the method.
        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                apiRequest.addHeader(key, headers.get(key));
            }
        }
        
        return apiRequest.execute();
    }
}
