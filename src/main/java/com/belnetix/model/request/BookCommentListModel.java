/*
 * Parsed reply for a page of comments on a book. result wraps the current page in list. Each entry
 * carries the comment id, the commenter's avatar and name, the text, the time, and the dislike and
 * like counts.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 图书评论列表（books/comment），由 CommentMAdapter 显示。
 */
public class BookCommentListModel extends GModel {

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

            /**
             * The comment id used when liking or disliking this comment.
             */
            private String id;            // 评论id
            private String headimgurl;    // 头像
            private String username;      // 用户名
            private String content;       // 评论内容
            private String addtime;       // 评论时间（时间戳）
            /**
             * An int, so it reads as 0 when the reply leaves it out.
             */
            private int stamp;            // 点踩数
            private int praise;           // 点赞数

            public String getId() {
                return id;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getStamp() {
                return stamp;
            }

            /**
             * Lets the displayed dislike count be replaced after a dislike without reloading the
             * list.
             */
            public void setStamp(int stamp) {
                this.stamp = stamp;
            }

            public int getPraise() {
                return praise;
            }

            /**
             * The like-count counterpart of setStamp.
             */
            public void setPraise(int praise) {
                this.praise = praise;
            }
        }
    }
}
