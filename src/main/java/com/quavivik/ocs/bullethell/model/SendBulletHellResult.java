package com.quavivik.ocs.bullethell.model;

/**
 * 发送弹幕接口返回的数据
 */
public class SendBulletHellResult {
}
