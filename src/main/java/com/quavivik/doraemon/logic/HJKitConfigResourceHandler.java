/*
 * Stores and assembles the config resource. The content string returned by the config update check
 * is saved to preferences, and generateAssembledResource reads it back, falling back to the
 * bundled asset file when nothing is stored. The stored or bundled text is parsed, and its
 * top-level "config" object becomes the model's config. The same "config" name serves both as the
 * preference key and as the JSON key.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.common.util.AppUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.FileUtil;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.app.AppContext;
import com.quavivik.framework.bi.BITracker;
import com.quavivik.framework.preference.PreferenceHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HJKitConfigResourceHandler implements IHandleResourceStrategy<HJKitConfigAssembledResourceModel> {

    public static final String STR_CONFIG = "config";
    public static final String CONFIG_KEY = "config";


    /**
     * Required by the interface but does nothing; config updates arrive as content through the
     * String overload below.
     */
    @Deprecated
    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJResourceUpdateModel resourceUpdateModel) {

    }

    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, String content) {
        // The downloaded BI event is sent before parsing, so it is tracked even when the content
        // is not valid JSON.
        setBIOnOfflinePageCanUsed(context, hjKitResource.getVersion());
        JSONObject oldValue = new JSONObject();
        try {
            JSONObject newValue = new JSONObject(content);
            // The comparison is against a freshly created empty object, so content is stored only
            // when it parses to a non-empty JSON object; "{}" or invalid JSON stores nothing.
            if (!oldValue.toString().equals(newValue.toString())) {
                PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "data");
                PreferenceHelper.putString(CONFIG_KEY, content);
            }
        } catch (JSONException e) {
        }
    }

    private void setBIOnOfflinePageCanUsed(Context context, String version) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_name", context.getString(R.string.app_name));
        paramsMap.put("app_version", AppUtils.getVersionName(context) + "." + AppUtils.getVersionName(context));
        paramsMap.put("app_channel", AppContext.getInstance().getChannel());
        paramsMap.put("package_name", STR_CONFIG);
        paramsMap.put("config_content", version);

        BITracker.getInstance().trackEvent(context, "Bi_config_downloaded", paramsMap);
    }

    @Override
    public <D extends HJKitResource> HJKitConfigAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        final HJKitConfigAssembledResourceModel model = new HJKitConfigAssembledResourceModel();
        // Bundled default path built from the type's toString value, folder name and original
        // name; for example, folder "f" and name "c.json" give "doraemon/<type>/f/c.json".
        String filePath = "doraemon/" + hjKitResource.getHJKitResourceType().toString() + File.separator + hjKitResource.getFolderName() + File.separator + hjKitResource.getOriginalName();
        String defaultContent = FileUtil.readAssetTextFile(context.getAssets(), filePath);
        // Stored content takes priority; the asset text is used only when nothing has been stored
        // under the key.
        String configContent = PreferenceHelper.getString(CONFIG_KEY, defaultContent);

        model.setContent(configContent);
        putConfig(model);
        return model;
    }

    private void putConfig(HJKitConfigAssembledResourceModel model) {
        JSONObject jsonObject = null;
        try {
            String configData = model.getContent();
            JSONObject configJSON = new JSONObject(configData);
            jsonObject = configJSON.optJSONObject(CONFIG_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The model's config is never null: a missing "config" key or unparsable text yields an
        // empty object.
        model.setConfig(jsonObject == null ? new JSONObject() : jsonObject);
    }
}
