/*
 * Holds the parsed reply shared by login and registration, where result carries the user id and
 * the token, both as strings.
 */
package com.belnetix.model.request;

/**
 * 登录和注册（Login/login、Login/register）的结果，由 GUserMsgUtil 保存。
 */
public class LoginModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String user_id;     // 用户id
        private String auth_key;    // 登录令牌

        public String getUser_id() {
            return user_id;
        }

        public String getAuth_key() {
            return auth_key;
        }
    }
}
