/*
 * Declares a click callback that receives the clicked view, its nullable model and the template
 * id, and returns a Boolean.
 */
package com.quavivik.cshelf.view.listener

import android.view.View
import com.quavivik.cshelf.data.model.BaseModel

interface ElementClickListener {

    /**
     * @param template  当前的模板ID
     * */

    fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String): Boolean
}
