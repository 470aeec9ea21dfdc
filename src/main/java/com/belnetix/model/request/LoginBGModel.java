/*
 * Holds the parsed login-background reply, where result is one object holding a single image
 * address.
 */
package com.belnetix.model.request;

/**
 * 登录页背景（HomeInfo/login_img）。
 */
public class LoginBGModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String img;    // 背景图片地址

        public String getImg() {
            return img;
        }
    }
}
