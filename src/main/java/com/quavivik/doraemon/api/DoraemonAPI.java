/*
 * Builds and sends the three Doraemon update-check GET requests (config, plugin and hybrid) to one
 * host. Each request is wrapped by DoraemonRequestWrapper with auth and environment headers and
 * run on a new DoraemonAPIExecutor. Each check scans the caller's resource list for its own
 * resource type and sends nothing when none match. The plugin and hybrid checks pass each matching
 * resource's name and version as query parameters, while the config check passes none. After a
 * request is dispatched, a BI event named for that check is tracked, and getCurrentEnvironment is
 * package-visible so the wrapper can put the environment code into a header.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.AppUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.api.APICallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppContext;
import com.quavivik.framework.bi.BITracker;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * 和dooraemon接口交互相关，检测更新等
 *
 */
public class DoraemonAPI {

    private static final String HOST = "https://api.service.example";

    private static final String PATH_CHECK_UPDATE_HYBRID = "/check_updates/hybrid";

    private static final String PATH_CHECK_UPDATE_CONFIG = "/check_updates/config";

    private static final String PATH_CHECK_UPDATE_PLUGIN = "/check_updates/plugin";

    /**
     * Environment codes sent as the Hj-Env header; getCurrentEnvironment picks one of them from
     * the app environment.
     */
    private static final String BASE_BETA = "YZ";

    private static final String BASE_RELEASE = "PD";

    private static final String BASE_ALPHA = "QA";

    /**
     * Process-wide flag: it is set to true before the first config request is sent and is never
     * reset, so later checkUpdateConfig calls send nothing even if that first request fails.
     */
    private static boolean configIsChecked = false;

    /**
     * 查询配置项API,由于只会调用一次，内部已处理去重逻辑
     *
     * @param context             上下文
     * @param kitResourceList     要检测更新的资源
     * @param token               用户token
     * @param checkUpdatesHandler update回调
     */
    public static void checkUpdateConfig(final Context context, List<HJKitResource> kitResourceList, String token, APICallback<String> checkUpdatesHandler) {
        boolean hasConfig = false;

        // The request is built before the list is scanned, so it is created even when no CONFIG
        // resource exists and nothing is sent.
        BaseAPIRequest request = new DoraemonRequestWrapper(token, new APIGetRequest(HOST, PATH_CHECK_UPDATE_CONFIG)).getWrappedRequest();

        // Only the presence of a CONFIG resource matters; its name and version are not added to
        // the request, which is why the loop can stop at the first match.
        for (int i = 0; i < kitResourceList.size(); i++) {
            if (kitResourceList.get(i).getHJKitResourceType() == HJKitResourceType.CONFIG) {
                hasConfig = true;
                break;
            }
        }

        // The flag is set before executing, so a second call made while the first request is still
        // in flight is skipped as well.
        if (hasConfig && !configIsChecked) {
            configIsChecked = true;
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(request, String.class, checkUpdatesHandler);

            uploadBIOfOnStartCheckUpdate(context, "Bi_config_request");
        }
    }

    /**
     * 查询插件更新API
     *
     * @param context             上下文
     * @param kitResourceList     要检测更新的资源
     * @param token               用户token
     * @param checkUpdatesHandler update回调
     */
    public static void checkUpdatePlugin(final Context context, List<HJKitResource> kitResourceList, String token, APICallback<CheckUpdatesModelResult> checkUpdatesHandler) {
        boolean hasPlugin = false;

        BaseAPIRequest request = new DoraemonRequestWrapper(token, new APIGetRequest(HOST, PATH_CHECK_UPDATE_PLUGIN)).getWrappedRequest();

        // Each PLUGIN resource becomes one query parameter mapping its original name to its
        // version; for example, resources a at 1.0 and b at 2.1 give a=1.0 and b=2.1. Resources of
        // other types are ignored.
        for (int i = 0; i < kitResourceList.size(); i++) {
            if (kitResourceList.get(i).getHJKitResourceType() == HJKitResourceType.PLUGIN) {
                request.addQueryParam(kitResourceList.get(i).getOriginalName(), kitResourceList.get(i).getVersion());
                hasPlugin = true;
            }
        }

        if (hasPlugin) {
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(request, CheckUpdatesModelResult.class, checkUpdatesHandler);

            uploadBIOfOnStartCheckUpdate(context, "Bi_plugin_request");
        }
    }


    /**
     * 查询Hybrid离线包API
     *
     * @param context             上下文
     * @param kitResourceList     要检测更新的资源
     * @param token               用户token
     * @param checkUpdatesHandler update回调
     */
    public static void checkUpdateHybrid(final Context context, List<HJKitResource> kitResourceList, String token, APICallback<CheckUpdatesModelResult> checkUpdatesHandler) {
        boolean hasHybrid = false;

        BaseAPIRequest request = new DoraemonRequestWrapper(token, new APIGetRequest(HOST, PATH_CHECK_UPDATE_HYBRID)).getWrappedRequest();

        // Same scan as the plugin check, but only HYBRID resources are added.
        for (int i = 0; i < kitResourceList.size(); i++) {
            if (kitResourceList.get(i).getHJKitResourceType() == HJKitResourceType.HYBRID) {
                request.addQueryParam(kitResourceList.get(i).getOriginalName(), kitResourceList.get(i).getVersion());
                hasHybrid = true;
            }
        }

        if (hasHybrid) {
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(request, CheckUpdatesModelResult.class, checkUpdatesHandler);

            uploadBIOfOnStartCheckUpdate(context, "Bi_offlinepackage_request");
        }
    }


    private static void uploadBIOfOnStartCheckUpdate(Context context, String biName) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_version", AppUtils.getVersionName(context) + "." + AppUtils.getVersionName(context));
        paramsMap.put("app_channel", AppContext.getInstance().getChannel());
        paramsMap.put("app_name", context.getString(R.string.app_name));

        // The parameter map is built regardless, but the event is tracked only when a non-empty
        // name is given.
        if (!TextUtils.isEmpty(biName)) {
            BITracker.getInstance().trackEvent(context, biName, paramsMap);
        }
    }


    static String getCurrentEnvironment() {
        HJEnvironment environment = AppContext.getInstance().getEnvironment();
        String envMasterName;
        // Alpha and beta map to their own codes; every other environment, release included, falls
        // through to the release code.
        switch (environment) {
            case ENV_ALPHA:
                envMasterName = BASE_ALPHA;
                break;
            case ENV_BETA:
                envMasterName = BASE_BETA;
                break;
            default:
                envMasterName = BASE_RELEASE;
                break;
        }
        return envMasterName;
    }

}
