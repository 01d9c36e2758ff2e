/*
 * Static helpers over a Volley-based request library. GET, HEAD and POST calls all go through
 * executeRequest, which picks a request type from the method string, applies fixed settings,
 * executes it and returns the WebResponse; the public wrappers then turn anything but status 200
 * into null. createRequestBuilder returns a configured builder that is not executed. uploadFile
 * reads the whole file into memory and sends it, with the result delivered to the callback. Every
 * helper reads its Context and request tag from AppRuntime, so that runtime must be set up before
 * any call.
 */
package com.quavivik.ocs.playv5.device;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.restvolley.http.HttpRequestBuilder;
import com.quavivik.restvolley.webapi.WebApiCallback;
import com.quavivik.restvolley.webapi.WebResponse;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.UploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HttpHelper {

    public static String httpGet(String url, Map<String, String> parameterMap, Map<String, String> headerMap) {
        String responseInfo = null;

        WebResponse<String> responseBuilder = executeRequest(url, parameterMap, headerMap, "get");
        // A null return covers both a null response and any status other than exactly 200, so a
        // 201 or 204 is treated the same as a 404.
        if (responseBuilder != null && responseBuilder.statusCode == 200) {
            responseInfo = (String) responseBuilder.body;
        }
        return responseInfo;
    }

    public static Map<String, String> httpHead(String url, Map<String, String> parameterMap, Map<String, String> headerMap) {
        Map<String, String> headerInfo = null;

        WebResponse<String> responseBuilder = executeRequest(url, parameterMap, headerMap, "head");
        if (responseBuilder != null && responseBuilder.statusCode == 200) {
            // Only the headers are returned; a HEAD response has no body to read.
            headerInfo = responseBuilder.headers;
        }

        return headerInfo;
    }

    public static String httpPost(String url, Map<String, String> parameterMap, Map<String, String> headerMap) {
        String responseInfo = null;

        WebResponse<String> responseBuilder = executeRequest(url, parameterMap, headerMap, "post");
        if (responseBuilder != null && responseBuilder.statusCode == 200) {
            responseInfo = (String) responseBuilder.body;
        }
        return responseInfo;
    }

    /**
     * Matching ignores case, and any other value, including null, falls through to GET, because
     * "post".equalsIgnoreCase(null) is false.
     */
    private static WebResponse<String> executeRequest(String url, Map<String, String> parameterMap, Map<String, String> headerMap, String method) {
        Context context = AppRuntime.getInstance().getContext();
        BaseRequest requestBuilder = null;

        if ("post".equalsIgnoreCase(method)) {
            requestBuilder = new PostRequest(context);
        } else if ("head".equalsIgnoreCase(method)) {
            requestBuilder = new HeadRequest(context);
        } else {
            requestBuilder = new GetRequest(context);
        }

        // The 10000 ms timeout is 10 seconds, and caching is on for every method. The current
        // activity is used as the tag.
        requestBuilder.url(url).retryPolicy(new DefaultRetryPolicy()) // 设置策略
                .shouldCache(true) // 设置是否缓存
                .timeout(10000L) // 设置超时
                .priority(Request.Priority.NORMAL) // 设置请求的优先级
                .charset("UTF-8") // 设置字符集
                .headers(headerMap) // 设置头信息
                .tag(AppRuntime.getInstance().getCurrentActivity());

        requestBuilder.params(parameterMap);

        WebResponse<String> response = requestBuilder.execute();
        return response;
    }
    
    /**
     * Builds the request without executing it, so the caller runs the PreparedRequest. A null
     * parameterMap adds no params. The timeout is 30 seconds, and the method string is passed
     * through unchanged.
     */
    public static HttpRequestBuilder.PreparedRequest createRequestBuilder(String url, Map<String, String> parameterMap, String method) {
        Context context = AppRuntime.getInstance().getContext();
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(context);
        HttpRequestBuilder.PreparedRequest assistant = null;

        if (parameterMap != null) {
            for (String key : parameterMap.keySet()) {
                requestBuilder.addParam(key, parameterMap.get(key));
            }
        }

        assistant = requestBuilder.url(url).timeout(30000L).tag(AppRuntime.getInstance().getCurrentActivity()).method(method);

        return assistant;
    }

    public static void uploadFile(String url, String filePath, Map<String, String> parameterMap, Map<String, String> headerMap, WebApiCallback<String> callback) {
        UploadRequest request = new UploadRequest(AppRuntime.getInstance().getContext());
        request.url(url);
        request.headers(headerMap);

        // readFileBytes returns null if the file cannot be opened or read, and that null is handed
        // to content unchanged.
        request.content(readFileBytes(filePath));

        if (parameterMap != null) {
            for (String key : parameterMap.keySet()) {
                request.addParam(key, parameterMap.get(key));
            }
        }

        // Unlike executeRequest, this hands its result to the callback instead of returning a
        // response.
        request.execute(String.class, callback);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of 1024, 1024
     * and 452 bytes. A FileNotFoundException or other IOException is printed and gives null.
     */
    private static byte[] readFileBytes(String filePath) {
        byte[] byteArray = null;
        InputStream in = null;

        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            ByteArrayOutputStream writer = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = in.read(buffer)) != -1 ) {
                writer.write(buffer, 0, count);
            }
            in.close();
            writer.close();

            byteArray = writer.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArray;
    }
}
