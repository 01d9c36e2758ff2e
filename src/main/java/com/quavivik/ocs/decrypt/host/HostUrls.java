/*
 * Maps FILE to ServerUrls.resourceUrl and every other type to coursewareUrl, refreshing the
 * environment first on each call.
 */
package com.quavivik.ocs.decrypt.host;

import com.quavivik.ocs.constant.ServerUrls;
import com.quavivik.ocs.decrypt.model.HostType;

/**
 * The hosts of the courseware API (INTERFACE) and of its files (FILE), for the current
 * environment (ServerUrls).
 */
public class HostUrls {

    public static String getHostUrl(HostType type) {
        ServerUrls.updateEnvironment();
        return type == HostType.FILE ? ServerUrls.resourceUrl : ServerUrls.coursewareUrl;
    }
}
