/*
 * Social platforms a share call can target, used by MShareAble.share.
 */
package com.valsalio.sharelib;

public enum MShareType {
    QQ, QQZone, WECHAT, WECHAT_MOMENTS, FACE_BOOK, SINA_WEIBO
}
