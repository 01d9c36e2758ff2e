/*
 * Gives every component view one binding entry point with a default body, so a view implements
 * only the three steps.
 */
package com.quavivik.cshelf.view

import com.quavivik.cshelf.data.model.BaseModel

/**
 * A component view, bound to its model: theme (the model's metadata), header and data.
 */
interface ComponentDataUpdateListener<ThemeData, Model : BaseModel<ThemeData>> {

    fun updateComponentTheme(themeData: ThemeData?)

    fun updateComponentData(model: Model?)

    fun updateComponentHeaderView(model: Model?)

    /** The adapter's one call per bind: the theme, the header, then the data. */
    fun updateComponentFooter(model: Model?) {
        // A null model still runs all three steps, each with null.
        updateComponentTheme(model?.metadata)
        updateComponentHeaderView(model)
        updateComponentData(model)
    }
}
