package com.quavivik;

import android.app.Application;

import com.quavivik.framework.app.BaseModule;
import com.quavivik.ocs.download.OCSDownloadManager;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

public class OcsConfig extends BaseModule {
    private static OcsConfig instance = new OcsConfig();

    public static OcsConfig getInstance() {
        return instance;
    }

    private String sessionId;
    private OCSPlayerConfig playerConfig;

    private String tenantId = "0";
    private String userId = "";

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
        // Created lazily, so a null passed to setPlayerConfig gives a fresh default config on the
        // next call.
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        return playerConfig;
    }

    public void updateIdentity(String tenantId, String userId) {
        // Returns early when both ids are unchanged, so switchUser runs only on a real identity
        // change. A null tenantId or userId never equals the stored value, so it always goes on to
        // the normalisation below.
        if (this.tenantId.equals(tenantId) && this.userId.equals(userId)) {
            return;
        }
        this.tenantId = (tenantId == null) ? OCSDownloadManager.DEFAULT_USER_ID : tenantId;
        this.userId = (userId == null) ? "" : userId;
        OCSDownloadManager.getInstance().switchUser(this.tenantId, this.userId);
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
