/*
 * create returns this subclass, but the inherited setters return NotificationInfo, so a chain ends
 * as that type.
 */
package com.quavivik.ui.notification;

/**
 * Another name for {@link NotificationInfo}.
 */
public class NotificationParams extends NotificationInfo {

    public static NotificationParams create() {
        return new NotificationParams();
    }
}
