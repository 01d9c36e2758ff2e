/*
 * Copies one ContentEntity's time tag, original text and translation into an HSListenLRCContent
 * line when constructed, so later reassignments on the entity do not show here.
 */
package com.quavivik.hssubtask.listening.view.data

import com.quavivik.content.listening.model.HSListenLRCContent
import com.quavivik.hssubtask.listening.model.ContentEntity

class ListenLRCContent(contentEntity: ContentEntity) : HSListenLRCContent {

    override val timeTag: String = contentEntity.timeTag
    override val original: String? = contentEntity.original
    override val translation: String? = contentEntity.translation
}
