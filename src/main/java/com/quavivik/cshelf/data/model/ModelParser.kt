/*
 * Parses JSON in two levels. First each component's elements are parsed, then the component's
 * class is chosen from its template and from the template of its body's first item. fill sets id,
 * template and metadata from the JSON for every node, and sets data to the parsed children.
 * Metadata is read with Gson into the class that fits the node. A component with an unknown
 * template gives null and is dropped, so the result holds only known components, in JSON order.
 */
package com.quavivik.cshelf.data.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quavivik.cshelf.CShelfTypes
import java.io.Serializable

/**
 * Builds a shelf's models from the JSON of its components: [{id, template, metadata, data}], each
 * element of a component's data {id, template, metadata, data} and each item of a body the same.
 * A component's class follows its template; a list whose body holds "item" elements is a list of
 * rows (FrameListItemWrapModel). Components of other templates are left out. A header element is
 * an ElementHeaderModel, a swiper's body an ElementSwiperBodyModel, a body's items
 * BaseElementImageModels.
 */
object ModelParser {

    /**
     * One Gson instance serves every metadata read.
     */
    private val gson = Gson()

    @JvmStatic
    fun parseComponents(components: JsonArray?): ArrayList<Serializable> {
        val models = ArrayList<Serializable>()
        // Each entry must be a JSON object; otherwise asJsonObject throws. A null array gives an
        // empty list.
        components?.forEach { json -> component(json.asJsonObject)?.let { models.add(it) } }
        return models
    }

    private fun component(json: JsonObject): BaseModel<*>? {
        val template = json.get("template")?.asString
        // Elements are parsed before the component's class is chosen, since that class depends on
        // the body's items. The frame template is passed down so that a swiper's body gets its own
        // model.
        val elements = json.getAsJsonArray("data")?.map { element(it.asJsonObject, template) } ?: emptyList()
        // Only the first body element counts.
        val body = elements.firstOrNull { it.template == CShelfTypes.Template.TEMPLATE_ELEMENT_BODY }
        val firstItem = (body?.data as? List<*>)?.firstOrNull() as? BaseModel<*>
        val model: BaseModel<*> = when (template) {
            CShelfTypes.Template.TEMPLATE_FRAME_CAROUSEL -> FrameCarouselModel()
            CShelfTypes.Template.TEMPLATE_FRAME_GRID -> FrameGridModel()
            CShelfTypes.Template.TEMPLATE_FRAME_SWIPER -> FrameSwiperModel()
            CShelfTypes.Template.TEMPLATE_FRAME_SEPARATOR -> FrameSeparatorModel()
            // A list whose body starts with an "item" element becomes a list of rows. Any other
            // list, including one with an empty body, stays a FrameListModel.
            CShelfTypes.Template.TEMPLATE_FRAME_LIST ->
                if (firstItem?.template == CShelfTypes.Template.TEMPLATE_ELEMENT_ITEM) FrameListItemWrapModel() else FrameListModel()
            else -> return null
        }
        // FrameListItemWrapModel is not a FrameListModel, so it gets BaseActionMetadata, like the
        // other frames.
        return fill(model, json, if (model is FrameListModel) FrameListModel.Metadata::class.java else BaseActionMetadata::class.java, elements)
    }

    private fun element(json: JsonObject, frameTemplate: String?): BaseModel<*> {
        return when (json.get("template")?.asString) {
            // A header keeps no children; its JSON data is dropped.
            CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER -> fill(ElementHeaderModel(), json, BaseElementDataItemMetadata::class.java, null)
            CShelfTypes.Template.TEMPLATE_ELEMENT_BODY -> {
                val items = json.getAsJsonArray("data")?.map {
                    // Every item of a body becomes an image model with item metadata, whatever its
                    // template.
                    fill(BaseElementImageModel<BaseElementDataItemMetadata>(), it.asJsonObject, BaseElementDataItemMetadata::class.java, null)
                } ?: emptyList()
                if (frameTemplate == CShelfTypes.Template.TEMPLATE_FRAME_SWIPER) {
                    // A swiper's body reads a column count into its metadata.
                    fill(ElementSwiperBodyModel(), json, ElementSwiperBodyModel.Metadata::class.java, items)
                } else {
                    fill(BaseJsonModel<BaseActionMetadata, Any>(), json, BaseActionMetadata::class.java, items)
                }
            }
            else -> fill(BaseJsonModel<BaseActionMetadata, Any>(), json, BaseActionMetadata::class.java, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <M : BaseModel<*>> fill(model: M, json: JsonObject, metadataClass: Class<*>, data: List<BaseModel<*>>?): M {
        // The cast lets one generic method set the fields of every model type; metadataClass must
        // match the model's metadata type.
        val node = model as BaseModel<Any?>
        // Missing keys leave the field null.
        node.id = json.get("id")?.asString
        node.template = json.get("template")?.asString
        node.metadata = json.get("metadata")?.let { gson.fromJson(it, metadataClass) }
        // Replaces the JSON data with the parsed children, or null.
        node.data = data
        return model
    }
}
