package com.belnetix.net.api;

import android.content.Context;

import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关接口：登录、注册、用户资料、修改密码
 */
public class UserAPI extends GAPI {

    /**
     * 接口：Login/login
     * 说明:登录
     */
    private final String API_LOGIN = "Login/login";

    /**
     * 接口：Login/register
     * 说明:注册，返回与登录相同的数据
     */
    private final String API_REGISTER = "Login/register";

    /**
     * 接口：Usercore/user_info
     * 说明:获取用户资料
     */
    private final String API_USER_INFO = "Usercore/user_info";

    /**
     * 接口：Usercore/edit_user
     * 说明:修改用户资料（昵称、头像）
     */
    private final String API_EDIT_USER_INFO = "Usercore/edit_user";

    /**
     * 接口：Usercore/edit_pwd
     * 说明:修改密码
     */
    private final String API_EDIT_PWD = "Usercore/edit_pwd";

    public UserAPI(Context context) {
        super(context);
    }

    /**
     * 登录
     *
     * @param mobile            手机号
     * @param pwd               密码
     * @param mModel
     * @param mHttpResponseAble
     */
    public void login(String mobile, String pwd, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        if (MStringUtil.isEmpty(mobile)) {
            MToastUtil.show(context, "请输入手机号");
            return;
        }
        if (MStringUtil.isEmpty(pwd)) {
            MToastUtil.show(context, "请输入密码");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        map.put("password", pwd);
        post(getApiUrl(API_LOGIN), map, mModel, mHttpResponseAble);
    }

    /**
     * 注册
     *
     * @param mobile            手机号
     * @param pwd               密码
     * @param pwdRepeat         确认密码
     * @param mModel
     * @param mHttpResponseAble
     */
    public void register(String mobile, String pwd, String pwdRepeat, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        if (MStringUtil.isEmpty(mobile)) {
            MToastUtil.show(context, "请输入手机号");
            return;
        }
        if (MStringUtil.isEmpty(pwd)) {
            MToastUtil.show(context, "请输入密码");
            return;
        }
        if (MStringUtil.isEmpty(pwdRepeat)) {
            MToastUtil.show(context, "请再次输入密码");
            return;
        }
        // The two entries are compared here so a mistyped password never reaches the server.
        if (!pwd.equals(pwdRepeat)) {
            MToastUtil.show(context, "两次输入的密码不一致");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        map.put("password", pwd);
        map.put("repassword", pwdRepeat);
        post(getApiUrl(API_REGISTER), map, mModel, mHttpResponseAble);
    }

    /**
     * 获取用户资料；用户由 GAPI 加上的 auth_key、user_id 确定
     *
     * @param mModel
     * @param mHttpResponseAble
     */
    public void getUserInfo(Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        Map<String, Object> map = new HashMap<String, Object>();
        post(getApiUrl(API_USER_INFO), map, mModel, mHttpResponseAble);
    }

    /**
     * 修改用户资料
     *
     * @param nickname          昵称
     * @param headImgPath       新头像的本地文件路径，没有换头像时为空
     * @param mModel
     * @param mHttpResponseAble
     */
    public void updateUserInfo(String nickname, String headImgPath, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        if (MStringUtil.isEmpty(nickname)) {
            MToastUtil.show(context, "请输入昵称");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("nickname", nickname);
        // The avatar goes up as a file only when a new one was picked, which makes the request a
        // multipart upload; otherwise the server keeps the current avatar.
        if (!MStringUtil.isEmpty(headImgPath)) {
            map.put("headimgurl", new File(headImgPath));
        }
        post(getApiUrl(API_EDIT_USER_INFO), map, mModel, mHttpResponseAble);
    }

    /**
     * 修改密码
     *
     * @param oldPwd            原密码
     * @param newPwd            新密码
     * @param repeatPwd         确认新密码
     * @param mModel
     * @param mHttpResponseAble
     */
    public void updatePwd(String oldPwd, String newPwd, String repeatPwd, Class<? extends MModel> mModel, MHttpResponseAble mHttpResponseAble) {
        if (MStringUtil.isEmpty(oldPwd)) {
            MToastUtil.show(context, "请输入原密码");
            return;
        }
        if (MStringUtil.isEmpty(newPwd)) {
            MToastUtil.show(context, "请输入新密码");
            return;
        }
        if (MStringUtil.isEmpty(repeatPwd)) {
            MToastUtil.show(context, "请再次输入新密码");
            return;
        }
        if (!newPwd.equals(repeatPwd)) {
            MToastUtil.show(context, "两次输入的密码不一致");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("old_pwd", oldPwd);
        map.put("new_pwd", newPwd);
        map.put("re_pwd", repeatPwd);
        post(getApiUrl(API_EDIT_PWD), map, mModel, mHttpResponseAble);
    }
}
