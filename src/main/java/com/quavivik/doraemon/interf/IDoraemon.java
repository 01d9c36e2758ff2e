/*
 * The entry contract that callers of the resource SDK code against.
 */
package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.List;

/**
 * The resource SDK: register resources (their updates are checked), load them, sync a list.
 */
public interface IDoraemon {

    void registerResource(Context context, HJKitResource resource);

    void registerResources(Context context, List<HJKitResource> resources);

    /**
     * Two ways to get a loaded resource: one hands the assembled model to a callback, the other
     * returns it.
     */
    void loadResource(Context context, HJKitResource resource, DoraemonCallback callback);

    BaseAssembledResourceModel loadResource(Context context, HJKitResource resource);

    void sync(Context context, List<HJKitResource> resources);
}
