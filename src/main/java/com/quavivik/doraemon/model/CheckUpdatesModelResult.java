/*
 * The Gson-mapped reply of an update check.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

import java.util.List;

/**
 * The answer of an update check: the updates offered, in "data".
 */
public class CheckUpdatesModelResult extends BaseAPIModel {

    @SerializedName("data")
    private List<HJResourceUpdateModel> updates;

    /**
     * Null when the reply has no "data" field; the getter's name differs from the JSON key.
     */
    public List<HJResourceUpdateModel> getHJResourceUpdateModels() {
        return updates;
    }
}
