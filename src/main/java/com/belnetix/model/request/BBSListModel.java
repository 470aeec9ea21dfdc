/*
 * Parsed reply for a page of forum posts, used both for the whole forum and for the user's own
 * posts. result wraps the current page in list. Each entry carries the post id, the author's
 * avatar and nickname, the text, the time, the counts, the review status and the images.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 论坛帖子列表（Bbs/bbs_list，我的帖子 Usercore/my_bbs）。
 */
public class BBSListModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 分页结果：GTurnPage 通过 getResult().getList() 取出当前页的数据。
     */
    public static class ResultEntity {

        /**
         * The posts on the current page; a page with no posts can give an empty or null list.
         */
        private List<ListEntity> list;    // 当前页数据

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            /**
             * A string id, to be passed on when opening the post or liking it.
             */
            private String id;            // 帖子id
            private String headimgurl;    // 头像
            private String nickname;      // 昵称
            private String content;       // 帖子内容
            private String addtime;       // 发帖时间（时间戳）
            private String sum;           // 评论数
            /**
             * The only count with a setter. After a like, the adapter can show the server's new
             * number without reloading the page.
             */
            private int praise;           // 点赞数，点赞成功后用服务器返回的新数覆盖
            /**
             * An int, so a reply without this field reads as 0, which is pending review.
             */
            private int status;           // 审核状态：0待审核 1审核不通过 2审核通过（只在我的帖子里显示）
            private List<String> img;     // 帖子图片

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

            public String getSum() {
                return sum;
            }

            public int getPraise() {
                return praise;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public int getStatus() {
                return status;
            }

            public List<String> getImg() {
                return img;
            }
        }
    }
}
