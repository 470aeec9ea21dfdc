/*
 * Holds a parsed page of news items. Each entry has an id, image, title, comment and visit counts,
 * time and HTML content, all as strings. It also has label, a boolean the client sets after
 * parsing.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 新闻列表（new/new_list）。
 */
public class NewsListModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 分页结果：GTurnPage 通过 getResult().getList() 取出当前页的数据。
     */
    public static class ResultEntity {

        private List<ListEntity> list;    // 当前页数据

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            private String id;             // 新闻id
            /**
             * Starts false for every parsed entry; only a setLabel(true) call after parsing turns
             * it on.
             */
            private boolean label;         // 客户端字段：首页第一条显示"热门新闻"标签
            private String img_url;        // 新闻图片
            /**
             * If shown raw, any markup in it would appear as literal tags.
             */
            private String title;          // 标题（可含 HTML）
            private String comment_sum;    // 评论数
            /**
             * This is a different tally from comment_sum: visits rather than comments.
             */
            private String count;          // 访问数
            private String addtime;        // 发布时间（时间戳）
            private String content;        // 内容（HTML）

            public String getId() {
                return id;
            }

            public boolean isLabel() {
                return label;
            }

            public void setLabel(boolean label) {
                this.label = label;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getTitle() {
                return title;
            }

            public String getComment_sum() {
                return comment_sum;
            }

            public String getCount() {
                return count;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
