/*
 * Picks parts out of a module model whose data is a list of template-tagged JSON models: its
 * header element, its body element, the body's child items, or the template of the first child.
 * Each function casts model.data to a list on its own, treating null or non-list data as empty. It
 * then takes the first entry whose template equals the header or body constant in
 * CShelfTypes.Template. No state is shared, so the functions can be called in any order, and
 * caught exceptions are printed and become null, false or an empty list.
 */
package com.quavivik.cshelf.data.extension

import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.hsutils.CollectionUtils

/**
 * [BaseModel]类的扩展方法
 */
class JModelEXT {
    /**
     * Functions live in the companion object, so callers use them as JModelEXT.dataHeader(model)
     * without creating an instance.
     */
    companion object {

        /**
         * 获取[BaseModel]中的[ElementHeaderModel]标识的数据
         */
        fun <T : BaseModel<*>> dataHeader(model: T): ElementHeaderModel? {
            // The safe cast only checks that data is a List, so null or any non-list value falls
            // back to an empty list and the function returns null.
            val data = try {
                model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<BaseJsonModel<*, *>>()
            }
            if (CollectionUtils.isEmpty(data)) {
                return null
            }
            // find returns the first match, so if several entries carry the header template, only
            // the earliest one is considered.
            val header = data.find {
                CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER == it.template
            }
            // An entry can carry the header template yet not be an ElementHeaderModel; the safe
            // cast then yields null instead of throwing.
            return header as? ElementHeaderModel
        }

        /**
         * 获取[BaseModel]中模板为ElementBody的数据
         */
        fun <T : BaseModel<*>> dataBody(model: T): BaseJsonModel<*, *>? {
            val data = try {
                model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<BaseJsonModel<*, *>>()
            }
            if (CollectionUtils.isEmpty(data)) {
                return null
            }
            // Unlike dataHeader, the body entry is returned as a plain BaseJsonModel with no
            // narrowing to a subclass.
            val header = data.find {
                CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
            }
            return header
        }

        /**
         * 获取模板为ElementBody的数据中的[BaseModel.getData]
         */
        @Deprecated("", ReplaceWith("model.dataBodyItems<BaseModel<*>, Item>()", "com.quavivik.cshelf.data.model.BaseModel"))
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataBodyItems(model: T): List<Item> {
            // The outer try turns any exception thrown while reading the body into an empty list,
            // so callers never receive null.
            return try {
                val data = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel<*, *>>()
                }
                if (CollectionUtils.isEmpty(data)) {
                    return emptyList()
                }
                val bodyData = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel<*, *>>()
                }
                val body: BaseJsonModel<*, *>? = if (CollectionUtils.isEmpty(bodyData)) {
                    null
                } else {
                    bodyData.find {
                        CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
                    }
                }
                // Returns an empty list both when no body entry exists and when the body's own
                // data is not a list.
                body?.let {
                    it.data as? List<Item> ?: emptyList()
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }


        /**
         * 获取模板为ElementBody的数据中的[BaseModel.getData]
         */
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataItems(model: T): List<Item> {
            // Gives the same result as dataBodyItems; only this version is not marked deprecated.
            return try {
                val data = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel<*, *>>()
                }
                if (CollectionUtils.isEmpty(data)) {
                    return emptyList()
                }
                val bodyData = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel<*, *>>()
                }
                val body: BaseJsonModel<*, *>? = if (CollectionUtils.isEmpty(bodyData)) {
                    null
                } else {
                    bodyData.find {
                        CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
                    }
                }
                // The cast to List<Item> is checked only as a List, so the element type Item is
                // the caller's assumption.
                body?.let {
                    it.data as? List<Item> ?: emptyList()
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        /**
         * 获取模板为ElementBody的数据中[BaseModel.getData]第一项的[BaseModel.getTemplate]
         */
        fun <T : BaseModel<*>> itemViewType(model: T): String? {
            // Builds the body's child list in the same way as dataItems, but types it as BaseModel
            // so that template can be read from it.
            val data: List<BaseModel<*>> = try {
                val list = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<BaseJsonModel<*, *>>()
                }
                if (CollectionUtils.isEmpty(list)) {
                    emptyList()
                } else {
                    val bodyData = try {
                        model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<BaseJsonModel<*, *>>()
                    }
                    val header: BaseJsonModel<*, *>? = if (CollectionUtils.isEmpty(bodyData)) {
                        null
                    } else {
                        bodyData.find {
                            CShelfTypes.Template.TEMPLATE_ELEMENT_BODY == it.template
                        }
                    }
                    // For example, data [header, body] whose body holds [itemA with template "x",
                    // itemB with template "y"] gives the list [itemA, itemB].
                    header?.let {
                        it.data as? List<BaseModel<*>> ?: emptyList()
                    } ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            if (CollectionUtils.isEmpty(data)) {
                return null
            }
            // Only the first child decides the result, so in the example above the function
            // returns "x" whatever templates later children have.
            val firstItem = data.first()
            return firstItem.template
        }

        /**
         * 判断模块中是否有头部区域
         */
        fun <T : BaseModel<*>> dataHeaderEnable(model: T): Boolean {
            // Repeats the header lookup from dataHeader instead of calling it, and returns a
            // Boolean rather than the model.
            val data = try {
                model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<BaseJsonModel<*, *>>()
            }
            val header: ElementHeaderModel? = if (CollectionUtils.isEmpty(data)) {
                null
            } else {
                data.find {
                    CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER == it.template
                } as? ElementHeaderModel
            }
            // Returns true only when a header entry is found, is an ElementHeaderModel, and has
            // non-null metadata; if any of these fails, it returns false.
            return header?.metadata != null
        }
    }
}
