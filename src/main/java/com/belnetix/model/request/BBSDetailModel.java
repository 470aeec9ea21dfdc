/*
 * Parsed reply for one forum post's detail. The single result object holds the poster's avatar and
 * nickname, the text, the posting time, the comment and like counts, and the image list. All
 * counts are strings here, unlike the list model, where the like count is an int.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 帖子详情（Bbs/bbs_detail），由 PostDetailHeaderView 显示。
 */
public class BBSDetailModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String headimgurl;       // 发帖人头像
        private String nickname;         // 发帖人昵称
        private String content;          // 帖子内容
        /**
         * A timestamp kept as a string; the screen showing it has to convert it to a readable
         * time.
         */
        private String addtime;          // 发帖时间（时间戳）
        private String sum;              // 评论数
        private String praise;           // 点赞数
        /**
         * Holds the post's images. Code shared with the list must read img_url here but img on the
         * list entries.
         */
        private List<String> img_url;    // 帖子图片，这里叫 img_url，列表里叫 img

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

        public String getPraise() {
            return praise;
        }

        public List<String> getImg_url() {
            return img_url;
        }
    }
}
