/*
 * Holds a parsed page of replies others made to the user. Each entry holds the replier's nickname,
 * avatar, text and time, and the reply and post ids. It also carries my_list, a nested snippet of
 * the user's own content that was answered.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 回复我的帖子（Usercore/comment_my）。
 */
public class ReplyMeListModel extends GModel {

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

            private String nickname;         // 回复人昵称
            private String headimgurl;       // 回复人头像
            private String content;          // 回复内容
            private String addtime;          // 回复时间（时间戳）
            /**
             * Replying to this entry needs two ids together: this one as the parent and bbs_id as
             * the post.
             */
            private String id;               // 回复id，再回复时作为评论id
            private String bbs_id;           // 帖子id
            /**
             * Java leaves this null when absent, so read getMy_list() into a local and null-check
             * it before using nickname or content.
             */
            private MyListEntity my_list;    // 被回复的我的内容，可为空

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

            public String getId() {
                return id;
            }

            public String getBbs_id() {
                return bbs_id;
            }

            public MyListEntity getMy_list() {
                return my_list;
            }

            public static class MyListEntity {

                private String nickname;    // 我的昵称
                private String content;     // 我的内容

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
