/*
 * Keeps the base URLs for courseware, resources, media and the editor in public static fields, and
 * rewrites all four when the app environment changes. Callers read the fields directly, so what
 * they see depends on whether updateEnvironment has run since the environment was set.
 */
package com.quavivik.ocs.constant;

import com.quavivik.framework.app.AppRuntime;
import com.quavivik.framework.env.HJEnvironment;

/*
 * Server urls used by ocs, switched by the current environment.
 */
public class ServerUrls
{
    public static String coursewareUrl = "http://192.168.36.202:9000";
    public static String resourceUrl = "http://192.168.36.202:9300";
    public static String mediaUrl = "http://192.168.36.202:9300";
    public static String editorUrl = "https://editor.files.example";

    /**
     * The last environment applied; it is null until the first update, so the first call differs
     * from it unless the runtime also returns null.
     */
    private static HJEnvironment environment;

    public static void updateEnvironment() {
        HJEnvironment environment = AppRuntime.getInstance().getEnvironment();
        // URLs are switched only on a change. An environment that is none of beta, alpha or
        // release is still recorded and leaves the URLs as they were, so later calls with that
        // same environment do nothing.
        if (environment != ServerUrls.environment) {
            ServerUrls.environment = environment;
            if (HJEnvironment.ENV_BETA.equals(environment)) {
                applyBetaUrls();
            } else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
                applyAlphaUrls();
            } else if (HJEnvironment.ENV_RELEASE.equals(environment)) {
                applyReleaseUrls();
            }
        }
    }

    private static void applyReleaseUrls() {
        coursewareUrl = "https://courseware.api.example";
        resourceUrl = "https://p1.files.example";
        mediaUrl = "https://p1.files.example";
        editorUrl = "https://editor.files.example";
    }

    private static void applyBetaUrls() {
        coursewareUrl = "http://yzcourseware.api.example";
        resourceUrl = "http://yzp1.files.example";
        mediaUrl = "http://yzp1.files.example";
        editorUrl = "http://yzeditor.files.example";
    }

    private static void applyAlphaUrls() {
        coursewareUrl = "http://qacourseware.api.example";
        resourceUrl = "http://qap1.files.example";
        mediaUrl = "http://qap1.files.example";
        editorUrl = "http://qaeditor.files.example";
    }
}
