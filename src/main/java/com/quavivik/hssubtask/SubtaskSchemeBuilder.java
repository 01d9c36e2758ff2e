/*
 * Builds the listening screen's URI by appending the ids and the source as query parameters to
 * SubtaskSchemes.LISTENING; the four-argument form leaves fromNotify off.
 */
package com.quavivik.hssubtask;

import android.net.Uri;

/**
 * The app URI of a listening subtask ({@link SubtaskSchemes#LISTENING}) with its ids and the
 * source it is opened from; fromNotify marks the URI that the playback notification opens.
 */
public class SubtaskSchemeBuilder {

    public static String buildScheme(String taskId, String subtaskId, String sectionId, String sourceName) {
        return buildScheme(taskId, subtaskId, sectionId, sourceName, false);
    }

    public static String buildScheme(String taskId, String subtaskId, String sectionId, String sourceName, boolean fromNotify) {
        // The parameter names match the extras the screen reads (taskid, subtaskid, sectionid,
        // from), and Uri.Builder percent-encodes each value.
        Uri.Builder builder = Uri.parse(SubtaskSchemes.LISTENING).buildUpon()
                .appendQueryParameter("taskid", taskId)
                .appendQueryParameter("subtaskid", subtaskId)
                .appendQueryParameter("sectionid", sectionId)
                .appendQueryParameter("from", sourceName);
        // from_notify is present only when set; false adds nothing rather than a "false" value.
        if (fromNotify) {
            builder.appendQueryParameter("from_notify", "true");
        }
        return builder.build().toString();
    }
}
