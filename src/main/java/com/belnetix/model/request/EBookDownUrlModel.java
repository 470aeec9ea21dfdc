/*
 * Holds the parsed e-book download reply, whose result is a single string rather than an object.
 */
package com.belnetix.model.request;

/**
 * 电子书下载地址（books/look_ebook）：result 是完整的下载地址。
 */
public class EBookDownUrlModel extends GModel {

    private String result;    // 下载地址

    public String getResult() {
        return result;
    }
}
