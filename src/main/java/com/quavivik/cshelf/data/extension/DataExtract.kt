/*
 * Extension functions that read a BaseModel's data as a list of BaseJsonModel entries and pick out
 * the entry whose template matches the element header or element body constant. Each function
 * repeats its own cast of data and falls back to an empty list when data is not a List or the cast
 * throws. A missing or malformed payload therefore gives an empty list, null or false instead of
 * an exception. The body helpers then cast the body entry's own data to a list of items.
 */
package com.quavivik.cshelf.data.extension

import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.hsutils.CollectionUtils

/**
 * Returns data unchanged whenever it is any List, without filtering by template; element types are
 * not checked at runtime because generics are erased, so a mismatch shows up only when an element
 * is used.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.data(): List<BaseJsonModel<*, *>> {
    return try {
        (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

/**
 * Returns the first entry whose template equals the header constant, or null when the list is
 * empty, nothing matches, or the match is not an ElementHeaderModel.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.dataHeader(): ElementHeaderModel? {
    return ((try {
        (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
        CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER == it.template
    } as? ElementHeaderModel)

}

/**
 * Same lookup as dataHeader but against the body template, returning the matching entry uncast.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBody(): BaseJsonModel<*, *>? {
    return ((try {
        (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
        CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
    })
}

/**
 * Reads data once to check it is non-empty and again to find the body entry, then casts that
 * entry's data to List<D>; gives an empty list when there is no body or its data is not a List.
 */
inline fun <reified T : BaseModel<*>, D : BaseModel<*>> BaseModel<*>.dataBodyItems(): List<D> {
    return try {
        if (!CollectionUtils.isEmpty((try {
                (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }))) (((try {
            (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
            CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
        })?.data as? List<D>) ?: emptyList() else emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

/**
 * Same path as dataBodyItems, with the item type fixed to image models.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBodyBaseImageItems(): List<BaseElementImageModel<BaseElementDataItemMetadata>> {
    return try {
        if (!CollectionUtils.isEmpty((try {
                (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }))) (((try {
            (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
            CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
        })?.data as? List<BaseElementImageModel<BaseElementDataItemMetadata>>) ?: emptyList() else emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

/**
 * Gives the template of the first item inside the body's data; for body data [a, b] where
 * a.template is "x", the result is "x", and it is null when there are no items.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBodyItemsViewType(): String? {
    return ((try {
        if (!CollectionUtils.isEmpty((try {
                (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }))) (((try {
            (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
            CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
        })?.data as? List<BaseModel<*>>) ?: emptyList() else emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList<BaseModel<*>>()
    }).takeIf { !CollectionUtils.isEmpty(it) })?.first()?.template
}

/**
 * True only when a header entry exists, is an ElementHeaderModel and has non-null metadata.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.headerEnable(): Boolean {
    return (((try {
        (data as? List<BaseJsonModel<*, *>>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }).takeIf { !CollectionUtils.isEmpty(it) }?.firstOrNull {
        CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER == it.template
    }) as? ElementHeaderModel)?.metadata != null

}
