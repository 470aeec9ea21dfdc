package com.valsalio.sharelib;

/**
 * 分享抽象接口
 */
public interface MShareAble {

    /**
     * init
     */
    void init();

    /**
     * 设置分享事件监听
     *
     * @param listener
     */
    void setOnMShareListener(MShareListener listener);

    /**
     * 图文分享
     *
     * @param title   标题
     * @param content 分享内容
     * @param imgUrl  分享图片
     * @param url     链接地址
     * @param type    分享类型
     */
    void share(String title, String content, String imgUrl, String url, MShareType type);
}
