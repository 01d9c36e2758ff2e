/*
 * Data that the listening fragments read for the audio they show.
 */
package com.quavivik.content.listening.model

/**
 * What the listening screens show of one audio: its cover, title and introduction, its lyric
 * lines and the audio itself.
 */
interface HSListenDataProvider {

    val introduction: String?

    val imageUrl: String

    /**
     * ListeningLrcFragment colours lines by start time, which expects them in order of time.
     */
    val lrcArray: List<HSListenLRCContent>

    val audioUrl: String?

    /** In seconds. */
    val audioDuration: Int

    val title: String

    val languageId: String
}
