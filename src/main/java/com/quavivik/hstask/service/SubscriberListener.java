package com.quavivik.hstask.service;

/**
 * {@link SubscribeListener} under the name the lesson screens use.
 */
public interface SubscriberListener extends SubscribeListener {
}
