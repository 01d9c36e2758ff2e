/*
 * ListeningLrcFragment parses timeTag to milliseconds and puts a non-empty translation under the
 * original.
 */
package com.quavivik.content.listening.model

/**
 * One lyric line: when it starts in the audio (timeTag, "mm:ss" or "mm:ss.xx"), the original text
 * and its translation.
 */
interface HSListenLRCContent {

    val timeTag: String

    val original: String?

    val translation: String?
}
