/*
 * Social platforms that can be chosen as a login type.
 */
package com.valsalio.sharelib;

public enum MLoginType {
    QQ, QQZone, WECHAT, WECHAT_MOMENTS, FACE_BOOK, SINA_WEIBO
}
