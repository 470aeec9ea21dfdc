/*
 * Holds the parsed user profile, where result holds the username, nickname and avatar address, all
 * as strings. No setters exist, so changed profile data needs a freshly parsed object.
 */
package com.belnetix.model.request;

/**
 * 用户资料（Usercore/user_info），GUserMsgUtil 用 Gson 原样存取。
 */
public class UserInfoModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String username;      // 用户名（手机号）
        private String nickname;      // 昵称
        private String headimgurl;    // 头像

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
