package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * How one type of resource applies an update from the server and is assembled for use.
 */
public interface IHandleResourceStrategy<T extends BaseAssembledResourceModel> {

    <D extends HJKitResource> void onHandleResource(Context context, D resource, HJResourceUpdateModel resourceUpdateModel);

    <D extends HJKitResource> T generateAssembledResource(Context context, D resource);
}
