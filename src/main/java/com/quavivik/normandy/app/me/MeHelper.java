/*
 * Only a holder for the callback interface of account-detail changes; it has no state or logic.
 */
package com.quavivik.normandy.app.me;

public class MeHelper {

    /** Told when the user's avatar or other account details change. */
    public interface UserInfoUpdateCallback {
        void onUserAvatarUpdate();

        void onUserInfoUpdate();
    }
}
