/*
 * Builds every per-resource preference key from one base key. The base is made of a fixed prefix,
 * the resource type's name and the resource's lower-case name, so all of a resource's keys change
 * together when that base changes.
 */
package com.quavivik.doraemon.util;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * The preference keys kept per resource: its current version, the type of that version ("asset"
 * or "data"), and the versions last used from the assets and from the data folder.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** e.g. "current_doraemon_config_study.json". */
    public static String getCurrentPreferenceKey(HJKitResource resource) {
        // Because getLowerCaseName is used, "Study.json" and "study.json" share all their keys;
        // changing this format leaves values saved under the old keys unread.
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + resource.getHJKitResourceType().getName() + "_" + resource.getLowerCaseName();
    }

    /** The same key as {@link #getCurrentPreferenceKey}: there is one current version. */
    public static String getPreferenceKeyOfCurrentVersion(HJKitResource resource) {
        return getCurrentPreferenceKey(resource);
    }

    public static String getPreferenceKeyOfCurrentVersionType(HJKitResource resource) {
        // With the base "current_doraemon_config_study.json" this gives
        // "current_doraemon_config_study.json_type".
        return getCurrentPreferenceKey(resource) + "_type";
    }

    /** Where the resource's pages are online, as its last applied update gave it. */
    public static String getPreferenceKeyOfBaseOnlineUrl(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + "_online";
    }

    public static String getPreferenceKeyOfAssetFolderHistory(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + "_" + DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_ASSET;
    }

    public static String getPreferenceKeyOfDataDataFolderHistory(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + "_" + DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_DATA;
    }
}
