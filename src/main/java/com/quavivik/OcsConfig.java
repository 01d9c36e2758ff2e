/*
 * Holds one shared set of course-player settings: a session id, a player config that is created on
 * first read if none was set, a tenant id, and the current user's id and token. Changing the
 * identity goes through updateIdentity, which forwards a changed user to the download manager.
 */
package com.quavivik;

import android.app.Application;

import com.quavivik.framework.app.BaseModule;
import com.quavivik.ocs.download.OCSDownloadManager;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

public class OcsConfig extends BaseModule {
    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance.
     */
    private static OcsConfig instance = new OcsConfig();

    public static OcsConfig getInstance() {
        return instance;
    }

    private String sessionId;
    private OCSPlayerConfig playerConfig;

    /**
     * Nothing here assigns this field after initialisation, so getTenantId always returns "0".
     */
    private String tenantId = "0";
    private String userId = "";
    private String userToken = "";

    private OcsConfig() {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setPlayerConfig(OCSPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public OCSPlayerConfig getPlayerConfig() {
        // A default config is built on the first read after none was set. Calling
        // setPlayerConfig(null) makes the next read build a fresh one.
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        return playerConfig;
    }

    /**
     * The signed-in user's id and token (OCSHelper passes them), handed on to the download
     * manager's switchUser; a null id is the download manager's default user.
     */
    public void updateIdentity(String userId, String userToken) {
        // An unchanged pair returns early, so switchUser is not called again. A null argument
        // never equals the stored strings, so it always falls through to the null defaults below.
        if (this.userId.equals(userId) && this.userToken.equals(userToken)) {
            return;
        }
        this.userId = (userId == null) ? OCSDownloadManager.DEFAULT_USER_ID : userId;
        this.userToken = (userToken == null) ? "" : userToken;
        OCSDownloadManager.getInstance().switchUser(this.userId, this.userToken);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    protected void onInit(Application application) {
    }

    @Override
    protected void onRelease() {
    }
}
