/*
 * Keeps the barrage credentials in static fields, and both requests read them when they are
 * called, so configure must run first. fetchBarrages gets the barrage list asynchronously and
 * forwards it to the caller. It then writes the list to a per-barrage cache file in the
 * background, and falls back to that file when the request fails. sendBarrage posts one
 * DanmakuData as request parameters and has the reply parsed into a SendBulletHellResult. Cache
 * writes and reads both run as HttpTask background jobs.
 */
package com.quavivik.ocs.bullethell;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.ocs.bullethell.constants.BarrageUrls;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpCallback;
import com.quavivik.ocs.bullethell.http.HttpRequestBuilder;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.HttpSender;
import com.quavivik.ocs.bullethell.http.TypedHttpSender;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;
import com.quavivik.ocs.bullethell.task.HttpTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BulletHellRepository {
    /**
     * Shared by every caller; a later configure call replaces these values for all following
     * requests and for the cache path.
     */
    private static String userSign,tenantId;
    private static long barrageId;

    public static void configure(String userSign,String tenantId,long barrageId){
        BulletHellRepository.userSign =userSign;
        BulletHellRepository.tenantId =tenantId;
        BulletHellRepository.barrageId =barrageId;
    }

    public static void fetchBarrages(final BulletHellSort sort, final HttpCallback<String> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign",userSign);
        headers.put("X-Tenant-Id",tenantId);

        Map<String, Object> params = new HashMap<>();
        // With a null sort the request carries no sort parameter.
        if (sort != null) {
            params.put("sort", sort.toString());
        }

        HttpSender.requestAsync(BarrageUrls.buildBarrageUrl(barrageId), params, headers, new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                // The caller gets the data first; the body is then handed to a background cache
                // write.
                if (callback != null) {
                    callback.onSuccess(response);
                }
                saveToCache(response.data);
            }

            @Override
            public void onError(final int code, final String message) {
                super.onError(code, message);
                // The path is built from the current barrageId, so it points at the file
                // saveToCache wrote only if configure has not changed the id since.
                final String cachePath = getCacheFilePath();
                // With no callback nothing is read. With one, an existing non-empty cache file is
                // read in the background and delivered as if it were a fresh response; otherwise
                // the original error is passed on.
                if (callback != null) {
                    if (FileUtils.exists(cachePath) && FileUtils.length(cachePath) > 0) {
                        new HttpTask() {
                            @Override
                            public Object doInBackground() throws Exception {
                                return readCacheFile(cachePath);
                            }

                            @Override
                            public void onSuccess(Object barrages) {
                                super.onSuccess(barrages);
                                Logger.debug("read barrages data from cache");
                                HttpResponse<String> response = new HttpResponse<>();
                                // If building the response or the caller's own onSuccess throws,
                                // the caller gets the network error's code and message instead.
                                try {
                                     response.data = String.valueOf(barrages);
                                     callback.onSuccess(response);
                                } catch (Exception e) {
                                    callback.onError(code, message);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                super.onError(errorCode, errorMessage);
                                // A failed cache read reports the task's error, not the network
                                // error.
                                callback.onError(errorCode, errorMessage);
                            }
                        }.execute();
                    } else {
                        callback.onError(code, message);
                    }
                }
            }
        });
    }

    public static void sendBarrage(DanmakuData barrage, HttpCallback<SendBulletHellResult> callback){
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign",userSign);
        headers.put("X-Tenant-Id",tenantId);

        Map<String, Object> params = new HashMap<>();
        params.put("appearanceAt", barrage.startTime);// 出现时间
        params.put("userId", barrage.delay);
        params.put("barrageType", barrage.alignment);// 类型
        params.put("relationId", barrage.frame);//传帧id
        params.put("model", barrage.mode);
        // toHexString gives the int's unsigned hex form, so parsing it back as a long yields a
        // non-negative value: -1 becomes ffffffff and then 4294967295.
        params.put("color", Long.parseLong(Integer.toHexString(barrage.layer), 16));// 文字颜色
        params.put("fontSize",  barrage.textSize);
        params.put("reserve", barrage.text);
        params.put("content",barrage.source);// 弹幕内容
        String url = BarrageUrls.buildBarrageUrl(barrageId);

        TypedHttpSender.sendAsync(new HttpRequestBuilder()
                .setUrl(url)
                .setHeaders(headers)
                .setParams(params)
                .setMethod(Request.Method.POST), callback, new TypeToken<HttpResponse<SendBulletHellResult>>() {
        }.getType());
    }

    /**
     * Builds <external files dir>/barrages/<barrageId>/<encoded barrageId>, giving one cache file
     * per barrage id.
     */
    private static String getCacheFilePath() {
        return AppRuntime.getInstance().getContext().getExternalFilesDir(null).getPath() + File.separator +
                "barrages" + File.separator + barrageId + File.separator + SecurityUtils
                .ENCODER.encode(String.valueOf(barrageId));
    }

    private static void saveToCache(final String data) {
        new HttpTask() {

            @Override
            public Object doInBackground() throws Exception {
                FileUtils.writeString(data, getCacheFilePath());
                return null;
            }
        }.execute();
    }

    /**
     * Joins the file's lines after trimming each one, with no separator between them, so lines "
     * ab" and "cd  " give "abcd".
     */
    private static String readCacheFile(String fileName) throws IOException {
        File file = new File(fileName);
        BufferedReader bre = new BufferedReader(new FileReader(file));
        String lineTxt = "";
        StringBuilder resultBuilder = new StringBuilder();
        while (lineTxt != null) {
            lineTxt = bre.readLine();

            if (lineTxt == null) {
                break;
            }
            resultBuilder.append(lineTxt.trim());
        }
        bre.close();
        return resultBuilder.toString();
    }
}
