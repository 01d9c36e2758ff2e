/*
 * HostUrls sends FILE to the resource host and INTERFACE to the courseware host.
 */
package com.quavivik.ocs.decrypt.model;

/**
 * The courseware API host and the host of its files.
 */
public enum HostType {
    FILE,
    INTERFACE
}
