/*
 * Holds one courseware record as a serializable set of public fields: identity, version strings,
 * media and offline-package locations, audit stamps, publish state, the m3u8 list, a user sign and
 * a link lifetime. No method checks or converts values; the only behaviour is toString, which
 * builds a one-line dump.
 */
package com.quavivik.ocs.decrypt.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field changes it for already serialized copies.
 */
public class CoursewareModel implements Serializable
{

	/**
     * 课件ID
     */
    public long coursewareId;

    /**
     * 课件类型
     */
    public int coursewareType;

    /**
     * 课件名称
     */
    public String coursewareName;

    /**
     * 版本主号
     */
    public String versionMajor;

    /**
     * 版本从号
     */
    public String versionMinor;

    /**
     * 媒体类型
     */
    public int mediaType;

    /**
     * 媒体目录链接地址
     */
    public String mediaUrl;

    /**
     * 描述
     */
    public String description;

    /**
     * 视频文件总时长
     */
    public long mediaTotalTime;

    /**
     * 创建人
     */
    public String createUser;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 更新人
     */
    public int updateUser;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 是否有效
     */
    public boolean isActive;

    /**
     * 租户ID
     */
    public String tenantId;

    /**
     * 发布时间
     */
    public String publishAt;

    /**
     * 发布状态
     */
    public int publishState;

    /**
     * 课件离线包链接地址
     */
    public String offlineUrl;

    /**
     * 课件内容
     */
    public String content;

    /**
     * Java serialization walks every reachable object, so M3u8Model must itself be Serializable
     * for an instance with a non-null list to serialize.
     */
    public List<M3u8Model> m3u8s;

    public UserSignModel userSign;

    /** 视频链接有效期 time-to-live */
    public long ttl;
    
    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes except versionMajor, versionMinor and
        // tenantId; userSign and ttl are not included in the output.
        return "CoursewareModel{" +
                "coursewareId=" + coursewareId +
                ", coursewareType=" + coursewareType +
                ", coursewareName='" + coursewareName + '\'' +
                ", versionMajor=" + versionMajor +
                ", versionMinor=" + versionMinor +
                ", mediaType=" + mediaType +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", description='" + description + '\'' +
                ", mediaTotalTime=" + mediaTotalTime +
                ", createUser='" + createUser + '\'' +
                ", createAt='" + createAt + '\'' +
                ", updateUser=" + updateUser +
                ", updateAt='" + updateAt + '\'' +
                ", isActive=" + isActive +
                ", tenantId=" + tenantId +
                ", publishAt='" + publishAt + '\'' +
                ", publishState=" + publishState +
                ", offlineUrl='" + offlineUrl + '\'' +
                ", content='" + content + '\'' +
                ", m3u8s=" + m3u8s +
				'}';
    }
}
