/*
 * A plain bean with a getter and setter for each field, filled in by whoever assembles a hybrid
 * package.
 */
package com.quavivik.doraemon.model;

/**
 * A hybrid (offline web) package: where its main page is, locally and online, or that it must be
 * used online.
 */
public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {

    /**
     * Defaults to false, so a fresh model does not ask for online use.
     */
    private boolean mustOnline;
    /**
     * Every string and the package config start null. Nothing here derives one field from another,
     * so each must be set on its own.
     */
    private String baseOnlineUrl;
    private HJKitHybridPackageConfig hybridPackageConfig;
    private String mainPagePath;
    private String baseLocalPath;
    private String mainOnlineUrl;

    public boolean isMustOnline() {
        return mustOnline;
    }

    public void setMustOnline(boolean mustOnline) {
        this.mustOnline = mustOnline;
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.baseOnlineUrl = baseOnlineUrl;
    }

    /**
     * The accessors for hybridPackageConfig carry the type's name rather than the field's.
     */
    public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
        return hybridPackageConfig;
    }

    public void setHJKitHybridPackageConfig(HJKitHybridPackageConfig hybridPackageConfig) {
        this.hybridPackageConfig = hybridPackageConfig;
    }

    public String getMainPagePath() {
        return mainPagePath;
    }

    public void setMainPagePath(String mainPagePath) {
        this.mainPagePath = mainPagePath;
    }

    public String getBaseLocalPath() {
        return baseLocalPath;
    }

    public void setBaseLocalPath(String baseLocalPath) {
        this.baseLocalPath = baseLocalPath;
    }

    public String getMainOnlineUrl() {
        return mainOnlineUrl;
    }

    public void setMainOnlineUrl(String mainOnlineUrl) {
        this.mainOnlineUrl = mainOnlineUrl;
    }
}
