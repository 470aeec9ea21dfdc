/*
 * Holds the parsed detail of one news item. result holds the title, time, read and like counts,
 * and the HTML body. A nested LinkEntity holds the title, summary, address and image used for
 * sharing. Every leaf value is a string, counts included.
 */
package com.belnetix.model.request;

/**
 * 新闻详情（new/detail）。
 */
public class NewsDetailModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 新闻内容由 NewsDetailHeaderView 显示，link 用于分享。
     */
    public static class ResultEntity {

        private String title;       // 标题
        private String addtime;     // 发布时间（时间戳）
        private String count;       // 阅读数
        /**
         * A string here, while news comments count likes as an int, so parse before doing
         * arithmetic, for example "12" to 12.
         */
        private String praise;      // 点赞数
        private String content;     // 新闻内容（HTML）
        /**
         * Java leaves this null when the reply omits it, so check it before reading any share
         * field.
         */
        private LinkEntity link;    // 分享数据

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getCount() {
            return count;
        }

        public String getPraise() {
            return praise;
        }

        public String getContent() {
            return content;
        }

        public LinkEntity getLink() {
            return link;
        }

        public static class LinkEntity {

            private String title;       // 分享标题
            private String synopsis;    // 分享简介
            private String url;         // 分享链接
            private String img_url;     // 分享图片

            public String getTitle() {
                return title;
            }

            public String getSynopsis() {
                return synopsis;
            }

            public String getUrl() {
                return url;
            }

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
