/*
 * Gson model of the study tool configuration JSON. A root "config" object holds a list section
 * under "study_tool" and a grid section under "study_tool_h". Each section has a display flag and
 * an item list. StudyToolHelper.findHorizontalItem and findGridItem match item ids against package
 * names to find the entry for a given app. Nested classes are static so Gson can build them
 * through their implicit no-arg constructors.
 */
package com.quavivik.studytool.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * Stays null when the JSON has no "config" key, so callers must check it before reading either
     * section.
     */
    @SerializedName("config")
    private ToolConfig config;

    public static class ToolConfig {
        /**
         * The "study_tool" key maps to the list-style section.
         */
        @SerializedName("study_tool")
        private ListSection studyTool;

        /**
         * The "study_tool_h" key maps to the grid-style section, despite the field name.
         */
        @SerializedName("study_tool_h")
        private GridSection studyToolH;

        public static class ListSection {
            /**
             * A missing key leaves this false, because a primitive boolean cannot be null.
             */
            @SerializedName("display")
            private boolean display;

            @SerializedName("items")
            private List<ListItem> items = new ArrayList<ListItem>();

            public static class ListItem {
                /**
                 * This is compared with a package name by StudyToolHelper.findHorizontalItem
                 * through getId().equals, so each item needs a non-null id.
                 */
                @SerializedName("id")
                private String id;

                @SerializedName("name")
                private String name;

                @SerializedName("subtitle")
                private String subtitle;

                @SerializedName("icon")
                private String icon;

                @SerializedName("scheme")
                private String scheme;

                @SerializedName("url")
                private String url;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public boolean getDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public List<ListItem> getItems() {
                return items;
            }

            public void setItems(List<ListItem> items) {
                this.items = items;
            }


        }

        public static class GridSection {
            @SerializedName("display")
            private boolean display;

            /**
             * Unlike the list section, this has no initializer, so getItems returns null when the
             * key is absent. StudyToolHelper.findGridItem iterates the list directly, so callers
             * must check for null first.
             */
            @SerializedName("items")
            private List<GridItem> items;

            /**
             * Same fields as the list item except that there is no subtitle.
             */
            public static class GridItem {
                /**
                 * This must be non-null, because findGridItem calls getId().equals on every item.
                 */
                @SerializedName("id")
                private String id;

                @SerializedName("name")
                private String name;

                @SerializedName("icon")
                private String icon;

                @SerializedName("scheme")
                private String scheme;

                @SerializedName("url")
                private String url;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public boolean getDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public List<GridItem> getItems() {
                return items;
            }

            public void setItems(List<GridItem> items) {
                this.items = items;
            }

        }

        public GridSection getStudyToolH() {
            return studyToolH;
        }

        public void setStudyToolH(GridSection studyToolH) {
            this.studyToolH = studyToolH;
        }

        public ListSection getStudyTool() {
            return studyTool;
        }

        public void setStudyTool(ListSection studyTool) {
            this.studyTool = studyTool;
        }

    }

    public ToolConfig getConfig() {
        return config;
    }

    public void setConfig(ToolConfig config) {
        this.config = config;
    }


}
