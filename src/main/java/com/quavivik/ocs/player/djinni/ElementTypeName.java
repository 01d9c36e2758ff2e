/*
 * String constants naming element kinds, matched by exact value. Pairs such as IMAGE and PIC, or
 * TEXT and TXT, are separate strings, so code matching one does not match the other. Instances
 * hold no state.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 元素类型
 */
public final class ElementTypeName {
    
    /**
     * 图片
     */
    public static final String IMAGE = "image";
    
    /**
     * "pic" differs from IMAGE's "image"; an element tagged with either needs its own comparison.
     */
    public static final String PIC = "pic";
    
    /**
     * 文本
     */
    public static final String TEXT = "text";
    
    /**
     * 文本
     */
    public static final String TXT = "txt";
    
    /**
     * 视频
     */
    public static final String VIDEO = "video";
    
    /**
     * 音频
     */
    public static final String AUDIO = "audio";
    
    public static final String GROUP = "group";
    
    /**
     * swf
     */
    public static final String SWF = "swf";
    
    /**
     * 时间
     */
    public static final String TIMER = "timer";
    
    /**
     * 分屏元素
     */
    public static final String EXTEND_PAGE = "extendpage";
    
    public static final String WORDART = "wordart";
    
    /**
     * 视频标签
     */
    public static final String VIDEO_MARK = "videomark";
    
    /**
     * 白板
     */
    public static final String WHITEBOARD = "whiteboard";
    
    /**
     * Every value here is lowercase, so an equals check is case-sensitive against these exact
     * spellings.
     */
    public static final String TEXT_AREA = "textarea";

    public ElementTypeName() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ElementTypeName");
        sb.append("{}");
        return sb.toString();
    }
}
