/*
 * Wraps one subtask's detail in the single-data answer type, with Data as its payload. Data reuses
 * ListeningSubtaskV2.Task for the task. Its CmsData extends the list's CmsData, so the audio URL
 * and duration come from the parent and the detail adds its own fields on top. The raw status
 * number is never exposed and reaches callers only as a SubTask.SubTaskStatus.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hstask.api.model.SubTask;

import java.util.List;

/**
 * A listening subtask's detail: its audio with the introduction, cover, language and text lines
 * (cmsData), its task and the user's status in it.
 */
public class ListeningSubtaskV2DetailResult extends BaseRequestSingleData<ListeningSubtaskV2DetailResult.Data> {

    public static class Data {
        private String id;
        private String title;
        /**
         * Raw status as it was read; only getStatus turns it into an enum value.
         */
        private int status;
        private ListeningSubtaskV2.Task task;
        private CmsData cmsData;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only a value equal to COMPLETE.value() yields COMPLETE, and every other number yields
         * NOT_COMPLETE, so this getter returns no third state.
         */
        public SubTask.SubTaskStatus getStatus() {
            return status == SubTask.SubTaskStatus.COMPLETE.value() ? SubTask.SubTaskStatus.COMPLETE : SubTask.SubTaskStatus.NOT_COMPLETE;
        }

        public ListeningSubtaskV2.Task getTask() {
            return task;
        }

        public CmsData getCmsData() {
            return cmsData;
        }
    }

    /**
     * Adds the detail-only fields to the inherited audioUrl and duration, so code that takes the
     * list's CmsData can also take this one.
     */
    public static class CmsData extends ListeningSubtaskV2.CmsData {
        private String introduction;
        private String imageUrl;
        private String lang;
        private List<ContentEntity> content;

        public String getIntroduction() {
            return introduction;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLang() {
            return lang;
        }

        public List<ContentEntity> getContent() {
            return content;
        }
    }
}
