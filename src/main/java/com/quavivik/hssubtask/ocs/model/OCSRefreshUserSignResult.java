package com.quavivik.hssubtask.ocs.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer to a user sign refresh (OCSApi.refreshUserSign): the user's new sign for a courseware.
 */
public class OCSRefreshUserSignResult extends BaseRequestSingleData<OCSRefreshUserSignResult.UserSign> {

    public static class UserSign {
        private String userSign;

        public String getUserSign() {
            return userSign;
        }
    }
}
