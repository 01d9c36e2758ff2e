/*
 * Supplies the content shelf with its elements, its adapter and its tap handling. onLoadElements
 * asks the backend for one gallery and passes the parsed components, or null on failure, to the
 * shelf's callback. onCreateAdapter builds the stock components adapter, and onElementClick
 * declines every tap.
 */
package com.quavivik.normandy.app.discover;

import android.view.View;

import com.google.gson.JsonArray;
import com.quavivik.cshelf.CShelfComponentsAdapter;
import com.quavivik.cshelf.config.ShelfConfig;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.ModelParser;
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener;
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback;
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.base.api.ApiUtil;

import java.io.Serializable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's discover shelf, provided to the content shelf: a shelf's components come from the
 * backend (GET api/v1/galleries/{id}; the discover shelf is {@link #DISCOVER}), a failed request
 * gives none. Element taps are left to the components, which open the element's action.
 */
public class DiscoverShelfProvider implements ShelfConfig.Provider {

    /** The id of the discover shelf, the main screen's content. */
    public static final String DISCOVER = "discover";

    /**
     * String.format fills in the shelf id, so DISCOVER gives api/v1/galleries/discover under the
     * API host.
     */
    private static final String API_GALLERY = "api/v1/galleries/%s";

    /** The backend's answer: the shelf's components. */
    public static class GalleryResult extends BaseRequestSingleData<JsonArray> {
    }

    @Override
    public void onLoadElements(String galleryId, final Function1<? super List<? extends Serializable>, Unit> onLoaded) {
        // The request uses ApiUtil's default token and the NET_ONLY request type.
        HSAPIClient.execute(new HSAPIGetRequest(ApiUtil.getApiHost(), String.format(API_GALLERY, galleryId), ApiUtil.getDefaultToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), GalleryResult.class, new HSAPICallback<GalleryResult>() {
            @Override
            public void onRequestSuccess(GalleryResult result, int statusCode) {
                // ModelParser turns the returned JSON array into the component models the shelf
                // shows.
                onLoaded.invoke(ModelParser.parseComponents(result.getData()));
            }

            @Override
            public boolean onRequestFail(GalleryResult result, int statusCode) {
                // The callback is still invoked on failure, with null rather than an empty list,
                // so the shelf is not left waiting.
                onLoaded.invoke(null);
                return true;
            }
        });
    }

    @Override
    public CShelfComponentsAdapter onCreateAdapter(List<? extends Serializable> dataSource, CShelfBIEventListener cShelfBIEventListener, ICShelfViewAdapterCallback elementClickListener) {
        // The adapter gets the data, the BI listener and the click callback exactly as they were
        // handed in.
        return new CShelfComponentsAdapter(dataSource, cShelfBIEventListener, elementClickListener);
    }

    @Override
    public boolean onElementClick(View elementView, BaseModel<?> elementData, String template, int adapterPosition) {
        // Returning false for every element means this provider never consumes a tap itself.
        return false;
    }
}
