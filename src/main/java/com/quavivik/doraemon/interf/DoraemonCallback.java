package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

/**
 * Gets a loaded resource, assembled for use.
 */
public interface DoraemonCallback {

    <D extends BaseAssembledResourceModel> void onPreparedFinished(D assembledResourceModel);
}
