/*
 * Holds a parsed page of a post's comments. Each entry holds the id, the author's nickname and
 * avatar, the text and time, and like and dislike counters. A reply to another comment also
 * carries the parent's id and a nested summary of it. The counters have setters so they can be
 * changed in place after a like or dislike.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 帖子评论列表（Bbs/bbs_detail_comment），由 CommentAdapter 显示。
 */
public class PostDetailCommentListModel extends GModel {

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

            private String id;                   // 评论id
            private String headimgurl;           // 头像
            private String nickname;             // 昵称
            private String content;              // 评论内容
            private String addtime;              // 评论时间（时间戳）
            private int stamp;                   // 点踩数
            private int praise;                  // 点赞数
            /**
             * A key the parser leaves unset also yields 0, so such an entry reads the same as a
             * direct comment on the post.
             */
            private int p_id;                    // 被回复的评论id，0 为直接评论帖子
            /**
             * Nothing ties this to p_id, so a non-zero p_id does not guarantee this object exists.
             * Check it for null before reading nickname or content.
             */
            private PCommentEntity p_comment;    // 被回复的评论，可为空

            public String getId() {
                return id;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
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
             * Updates only this in-memory entry.
             */
            public void setStamp(int stamp) {
                this.stamp = stamp;
            }

            public int getPraise() {
                return praise;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public int getP_id() {
                return p_id;
            }

            public PCommentEntity getP_comment() {
                return p_comment;
            }

            public static class PCommentEntity {

                private String nickname;    // 被回复人昵称
                private String content;     // 被回复的内容

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
