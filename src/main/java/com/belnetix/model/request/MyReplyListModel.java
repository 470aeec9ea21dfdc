/*
 * Holds the parsed page of replies the user wrote. Each entry holds the author's nickname and
 * avatar, the reply text and time, and the post id. It also carries p_comment, a list of the
 * comments being replied to. Only p_comment nests objects; every other field is a string.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 我回复的帖子（Usercore/my_comment）。
 */
public class MyReplyListModel extends GModel {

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

            private String nickname;                   // 昵称
            private String headimgurl;                 // 头像
            private String content;                    // 回复内容
            private String addtime;                    // 回复时间（时间戳）
            private String bbs_id;                     // 帖子id
            /**
             * A caller reading the first item must guard against a null or empty list, since
             * get(0) on an empty list throws IndexOutOfBoundsException.
             */
            private List<PCommentEntity> p_comment;    // 被回复的评论，只用第一条

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getBbs_id() {
                return bbs_id;
            }

            public List<PCommentEntity> getP_comment() {
                return p_comment;
            }

            public static class PCommentEntity {

                private String nickname;    // 被回复人昵称
                private String content;     // 被回复的内容
                /**
                 * This id names the replied-to comment, while bbs_id in the outer entry names the
                 * post.
                 */
                private String id;          // 被回复的评论id

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
