/*
 * Carousel reply: result holds one image address for each slide.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 轮播图（HomeInfo/carousel）：result 是图片地址的数组。
 */
public class ADModel extends GModel {

    private List<String> result;    // 图片地址

    public List<String> getResult() {
        return result;
    }
}
