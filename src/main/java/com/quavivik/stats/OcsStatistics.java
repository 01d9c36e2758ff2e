/*
 * Sends course statistics to BIReporter in two shapes. String maps go through onEvent; these cover
 * download, unzip and decode progress, evaluation display and chunk read errors. JSON payloads go
 * through onCodeEvent under code 5000. The static tenantId and sessionId are shared across calls
 * and are stamped into every JSON payload by appendCommonFields. Callers can replace the tenant
 * with setTenantId and start a new session with resetSessionId.
 */
package com.quavivik.stats;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ValueCodec;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.framework.bi.BIReporter;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OcsStatistics {
    public static final String EVENT_CODE_SIMPLE = "5000";
    public static final String DOWNLOAD_EVENT = "ocs_download";
    public static final String UNZIP_EVENT = "ocs_unzip";
    public static final String DECODE_EVENT = "ocs_decode";
    public static final String RESUME_DOWNLOAD_EVENT = "ocs_resume_download";
    public static final String RESUME_UNZIP_EVENT = "ocs_resume_unzip";
    public static final String RESUME_DECODE_EVENT = "ocs_resume_decode";

    public static final String SHOW_EVALUATION_EVENT = "show_evaluation";

    public static final String LESSON_ID_KEY = "ocs_lesson_id";
    public static final String LESSON_NAME_KEY = "ocs_lesson_name";
    public static final String CLASS_ID_KEY = "ocs_class_id";
    public static final String CLASS_NAME_KEY = "ocs_class_name";
    public static final String STATUS_KEY = "ocs_status";
    public static final String ERROR_CODE_KEY = "ocs_error_code";
    public static final String HTTP_CODE_KEY = "ocs_http_code";
    public static final String FILE_SIZE_KEY = "ocs_file_size";
    public static final String NETWORK_KEY = "ocs_network";

    public static final String TRUNK_READ_ERROR_EVENT = "OCS_TRUNK_READ_ERROR";

    /**
     * Starts as "0", but setTenantId turns a null argument into an empty string, not back to "0".
     */
    public static String tenantId = "0";
    /**
     * Generated once when the class loads. It is reused by every JSON payload until resetSessionId
     * replaces it.
     */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * Sends the seven lesson, class, status, error and size fields, with no network or HTTP code,
     * under the given event name. downloadInfo must not be null.
     */
    private static void reportEvent(String event, OCSDownloadInfo downloadInfo) {
        ParamBuilder builder = new ParamBuilder();
        builder.put(LESSON_ID_KEY, ValueCodec.valueOf(downloadInfo.getLessonId()))
               .put(LESSON_NAME_KEY, downloadInfo.getLessonName())
               .put(CLASS_ID_KEY, ValueCodec.valueOf(downloadInfo.getClassId()))
               .put(CLASS_NAME_KEY, downloadInfo.getClassName())
               .put(STATUS_KEY, ValueCodec.valueOf(downloadInfo.getDownloadStatus()))
               .put(ERROR_CODE_KEY, ValueCodec.valueOf(downloadInfo.getErrorCode()))
               .put(FILE_SIZE_KEY, ValueCodec.valueOf(downloadInfo.getFileSize()));
        // build() hands over the builder's own map, not a copy.
        HashMap<String,String> values = builder.build();
        BIReporter.getInstance().onEvent(AppRuntime.getInstance().getContext(), event, values);
    }

    /**
     * 记录离线课程下载状态上报请求事件
     */
    public static void reportResumeDownload(OCSDownloadInfo downloadInfo) {
        reportEvent(RESUME_DOWNLOAD_EVENT, downloadInfo);
    }

    /**
     * 记录离线课程解压状态上报请求事件
     */
    public static void reportResumeUnzip(OCSDownloadInfo downloadInfo) {
        reportEvent(RESUME_UNZIP_EVENT, downloadInfo);
    }

    /**
     * 记录离线课程视频解码状态上报请求事件
     */
    public static void reportResumeDecode(OCSDownloadInfo downloadInfo) {
        reportEvent(RESUME_DECODE_EVENT, downloadInfo);
    }

    /**
     * Statistics Download Situation
     */
    public static void reportDownloadStatus(OCSDownloadInfo downloadInfo) {
        // Read once up front, but only the download-event branches put it in the payload.
        String networkType = ValueCodec.valueOf(NetworkUtils.getNetworkType(AppRuntime.getInstance().getContext()));
        ParamBuilder builder = new ParamBuilder();
        // The status range picks the event: below 300 it is a download event, 300 to 303 an unzip
        // event, and above 303 a decode event. For example, 301 is sent as UNZIP_EVENT and 350 as
        // DECODE_EVENT.
        if (downloadInfo.getDownloadStatus() < 300) {
            // Status 188 sends a short payload: identity, status and network only, with no error
            // code, size or HTTP code.
            if (downloadInfo.getDownloadStatus() == 188) {
                builder.put(LESSON_ID_KEY, ValueCodec.valueOf(downloadInfo.getLessonId()))
                       .put(LESSON_NAME_KEY, downloadInfo.getLessonName())
                       .put(CLASS_ID_KEY, ValueCodec.valueOf(downloadInfo.getClassId()))
                       .put(CLASS_NAME_KEY, downloadInfo.getClassName())
                       .put(STATUS_KEY, ValueCodec.valueOf(downloadInfo.getDownloadStatus()))
                       .put(NETWORK_KEY, networkType);
                BIReporter.getInstance().onEvent(AppRuntime.getInstance().getContext(), DOWNLOAD_EVENT, builder.build());
            } else if (downloadInfo.getDownloadStatus() != 190) {
                builder.put(LESSON_ID_KEY, ValueCodec.valueOf(downloadInfo.getLessonId()))
                       .put(LESSON_NAME_KEY, downloadInfo.getLessonName())
                       .put(CLASS_ID_KEY, ValueCodec.valueOf(downloadInfo.getClassId()))
                       .put(CLASS_NAME_KEY, downloadInfo.getClassName())
                       .put(STATUS_KEY, ValueCodec.valueOf(downloadInfo.getDownloadStatus()))
                       .put(ERROR_CODE_KEY, ValueCodec.valueOf(downloadInfo.getErrorCode()))
                       .put(FILE_SIZE_KEY, ValueCodec.valueOf(downloadInfo.getFileSize()))
                       .put(HTTP_CODE_KEY, ValueCodec.valueOf(downloadInfo.getHttpStatus()))
                       .put(NETWORK_KEY, networkType);
                BIReporter.getInstance().onEvent(AppRuntime.getInstance().getContext(), DOWNLOAD_EVENT, builder.build());
            }
        } else if (downloadInfo.getDownloadStatus() <= 303) {
            builder.put(LESSON_ID_KEY, ValueCodec.valueOf(downloadInfo.getLessonId()))
                   .put(LESSON_NAME_KEY, downloadInfo.getLessonName())
                   .put(CLASS_ID_KEY, ValueCodec.valueOf(downloadInfo.getClassId()))
                   .put(CLASS_NAME_KEY, downloadInfo.getClassName())
                   .put(STATUS_KEY, ValueCodec.valueOf(downloadInfo.getDownloadStatus()))
                   .put(ERROR_CODE_KEY, ValueCodec.valueOf(downloadInfo.getErrorCode()))
                   .put(FILE_SIZE_KEY, ValueCodec.valueOf(downloadInfo.getFileSize()));
            BIReporter.getInstance().onEvent(AppRuntime.getInstance().getContext(), UNZIP_EVENT, builder.build());
        } else {
            builder.put(LESSON_ID_KEY, ValueCodec.valueOf(downloadInfo.getLessonId()))
                   .put(LESSON_NAME_KEY, downloadInfo.getLessonName())
                   .put(CLASS_ID_KEY, ValueCodec.valueOf(downloadInfo.getClassId()))
                   .put(CLASS_NAME_KEY, downloadInfo.getClassName())
                   .put(STATUS_KEY, ValueCodec.valueOf(downloadInfo.getDownloadStatus()))
                   .put(ERROR_CODE_KEY, ValueCodec.valueOf(downloadInfo.getErrorCode()))
                   .put(FILE_SIZE_KEY, ValueCodec.valueOf(downloadInfo.getFileSize()));
            BIReporter.getInstance().onEvent(AppRuntime.getInstance().getContext(), DECODE_EVENT, builder.build());
        }
    }

    /**
     * 错误码上报
     * 最简单带事件帧和独立域的用法
     *
     * @param event 事件码
     */
    public static void reportSimpleEvent(String event) {
        // A null or empty event is skipped silently. The JSON body holds only the common fields,
        // and any JSON or reporting exception is printed and swallowed.
        try {
            if (!TextUtils.isEmpty(event)) {
                JSONObject obj = new JSONObject();
                obj = appendCommonFields(obj);
                String json = obj.toString();
                BIReporter.getInstance().onCodeEvent(OcsStatistics.class.getName(), EVENT_CODE_SIMPLE, event, "", "", json, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys and values pair up by index. For example, keys {"a"} and values {"1"} send {"a":"1"}
     * plus the common fields. Null or unequal-length arrays make buildJsonParams return null, and
     * that null payload is still passed on.
     */
    public static void reportEventWithParams(String event, String[] keys, String values[]) {
        try {
            if (!TextUtils.isEmpty(event)) {
                String json = buildJsonParams(keys, values);
                BIReporter.getInstance().onCodeEvent(OcsStatistics.class.getName(), EVENT_CODE_SIMPLE, event, "", "", json, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with a null or empty value are left out of the map.
     */
    public static void showEvaluation(Context context, String classId, String lessonId, String userId) {
        String keys[] = new String[]{"classID", "lessonID", "userID"};
        String values[] = new String[]{classId, lessonId, userId};
        HashMap<String,String> params = buildParamMap(keys, values);
        BIReporter.getInstance().onEvent(context, SHOW_EVALUATION_EVENT, params);
    }

    /**
     * Uses the Application as the context, and drops a null or empty url or error from the map.
     */
    public static void reportTrunkReadError(String url, String error) {
        try {
            String keys[] = new String[]{"url", "error"};
            String values[] = new String[]{url, error};
            HashMap<String,String> params = buildParamMap(keys, values);
            BIReporter.getInstance().onEvent(AppRuntime.getInstance().getApplication(), TRUNK_READ_ERROR_EVENT, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void setTenantId(String tenantId) {
        if (tenantId == null) {
            OcsStatistics.tenantId = "";
        } else {
            OcsStatistics.tenantId = tenantId;
        }
    }

    /**
     * Added after the caller's keys in buildJsonParams. JSONObject.put replaces existing names, so
     * these four fields win over any caller key with the same name.
     */
    private static JSONObject appendCommonFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("devType", "android");
        jsonObject.put("tenantID", tenantId);
        jsonObject.put("ocsSessonID", sessionId);
        jsonObject.put("UserAgent", AppRuntime.getInstance().getUserAgent());
        return jsonObject;
    }

    /**
     * Returns null for null or unequal-length arrays. Otherwise it skips any pair whose key or
     * value is null or empty. For example, keys {"classID","lessonID"} with values {"7",null} give
     * {classID=7}.
     */
    public static HashMap<String, String> buildParamMap(String[] keys, String[] values) {

        if (null == keys || null == values || keys.length != values.length) return null;

        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                params.put(keys[i], values[i]);
            }
        }
        return params;
    }

    private static String buildJsonParams(String[] keys, String[] values) {
        if (null == keys || null == values || keys.length != values.length) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                // Only empty keys are skipped here. A null value leaves no entry, because
                // org.json's put with a null value removes the name.
                if (!TextUtils.isEmpty(keys[i])) {
                    jsonObject.put(keys[i], values[i]);
                }
            }
            jsonObject = appendCommonFields(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Chains puts into a plain HashMap. Null values are allowed, and a repeated name replaces the
     * earlier value.
     */
    public static class ParamBuilder {
        HashMap<String, String> params = new HashMap<>();

        public ParamBuilder put(String name, String value) {
            params.put(name, value);
            return this;
        }

        public HashMap<String, String> build() {
            return params;
        }

    }
}
