/*
 * Provides a FrameLayout base whose constructors each build the child views through the
 * overridable initViews and then request the "study.json" config resource from DoraemonSDK. When
 * the SDK reports the resource prepared, its content is parsed as JSON into AppConfig, and the
 * ToolConfig part, if present, is handed to onConfigLoaded for the subclass to render. Subclasses
 * fill the shared views array in initViews, and setViewsVisible later toggles those views.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.studytool.config.AppConfig;

public class BaseLayoutView extends FrameLayout {

    protected View[] views;

    public BaseLayoutView(@NonNull Context context) {
        super(context);
        initViews();
        loadConfig();
    }

    public BaseLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadConfig();
    }

    public BaseLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadConfig();
    }

    private void loadConfig() {
        HJKitResource resource = new HJKitResource("study.json", HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().loadResource(getContext(), resource, new DoraemonSDK.LoadResourceCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
                // Any exception from the cast, the JSON parsing or the subclass's onConfigLoaded,
                // including the one validateItemCount throws, is caught and printed here, so a bad
                // config leaves the view as it was inflated.
                try {
                    AppConfig config = JsonUtils.fromJson(
                            ((HJKitConfigAssembledResourceModel) model).getContent(), AppConfig.class);
                    AppConfig.ToolConfig tool = config.getConfig();

                    if (tool != null) {
                        onConfigLoaded(tool);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onConfigLoaded(AppConfig.ToolConfig toolConfig) {

    }

    protected void initViews() {

    }

    /**
     * Guards a config list size: zero throws, and the catch in loadConfig turns that into a
     * printed stack trace.
     */
    protected void validateItemCount(int count) {
        if (count == 0) {
            throw new RuntimeException("items can not be null!");
        }
    }

    /**
     * Expects views to have been set by a subclass's initViews; GONE removes the views from
     * layout, not just from drawing.
     */
    public void setViewsVisible(boolean visible) {
        for (View view : views) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
