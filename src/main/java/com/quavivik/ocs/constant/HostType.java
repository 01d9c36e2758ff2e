/*
 * Four host kinds, separate from the two-value HostType that HostUrls takes.
 */
package com.quavivik.ocs.constant;

/**
 * The OCS hosts of ServerUrls: media, element resources, uploads (editor) and the courseware API.
 */
public enum HostType {
    MEDIA,
    ELEMENT,
    UPLOAD,
    INTERFACE
}
