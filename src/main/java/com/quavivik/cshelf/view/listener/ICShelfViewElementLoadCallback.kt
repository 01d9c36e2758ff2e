package com.quavivik.cshelf.view.listener

import java.io.Serializable

/**
 * Loads the components of a shelf for its view.
 */
interface ICShelfViewElementLoadCallback {

    /**
     * Loads the shelf galleryId and hands its components to onLoaded (null when the request
     * failed, an empty list for an empty shelf).
     */
    fun onLoadElements(galleryId: String?, onLoaded: (List<Serializable>?) -> Unit)
}
