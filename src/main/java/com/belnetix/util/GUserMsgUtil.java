/*
 * Keeps the logged-in user's id, mobile number, token and a JSON copy of the profile in the
 * library preferences store, with one string per key. Login writes id, mobile and token together,
 * and logout blanks them and the profile, so every getter then returns its empty-string default.
 * Login state is worked out rather than stored: it holds only while both id and token are
 * non-empty.
 */
package com.belnetix.util;

import android.content.Context;

import com.belnetix.model.request.LoginModel;
import com.belnetix.model.request.UserInfoModel;
import com.google.gson.Gson;
import com.valsalio.mrmoandroidlib.util.MPreferencesUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

/**
 * 用户数据管理类
 */

public class GUserMsgUtil {
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_MOBILE = "key_user_mobile";
    private static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_USER_INFO_MODEL = "key_user_info_model";
    //判断用户是否已经登陆
    public static boolean isLogin(Context context) {
        // A user id alone is not enough; a stored but blank token also counts as logged out.
        return !MStringUtil.isEmpty(getUserId(context))
                && !MStringUtil.isEmpty(getToken(context));
    }

    /**
     * 退出登陆
     * @param context context
     */
    public static void logout(Context context) {
        // Passing a null model takes the else branch of setLoginModel, which blanks id, mobile and
        // token.
        GUserMsgUtil.setLoginModel(context, null, "");
        MPreferencesUtil.getInstance(context).setValue(KEY_USER_INFO_MODEL,"");
    }
    /**
     * 登陆后保存 userId 和 token
     */
    public static void setLoginModel(Context context, LoginModel loginModel, String userMobile) {
        // A null model or a null result clears the three keys instead of leaving earlier values in
        // place.
        if (!MStringUtil.isObjectNull(loginModel) && !MStringUtil.isObjectNull(loginModel.getResult())) {
            String userId = loginModel.getResult().getUser_id();
            String token = loginModel.getResult().getAuth_key();
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_ID, userId);
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_MOBILE, userMobile);
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_TOKEN, token);
        } else {
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_ID, "");
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_MOBILE, "");
            MPreferencesUtil.getInstance(context).setValue(KEY_USER_TOKEN, "");
        }
    }

    public static String getUserId(Context context) {
        return MPreferencesUtil.getInstance(context).getValue(KEY_USER_ID, "");
    }

    public static String getUserMobile(Context context) {
        return MPreferencesUtil.getInstance(context).getValue(KEY_USER_MOBILE, "");
    }

    public static String getToken(Context context) {
        return MPreferencesUtil.getInstance(context).getValue(KEY_USER_TOKEN, "");
    }

    public static void saveUserInfoModel(Context context, UserInfoModel userInfoModel) {
        if (MStringUtil.isObjectNull(userInfoModel))
            return;

        // The whole model, result included, is serialized so getUserInfoModelData can rebuild it
        // later.
        String userInfoJson = new Gson().toJson(userInfoModel);
        MPreferencesUtil.getInstance(context).setValue(KEY_USER_INFO_MODEL,userInfoJson);
    }

    public static UserInfoModel.ResultEntity getUserInfoModelData(Context context) {
        String json = MPreferencesUtil.getInstance(context).getValue(KEY_USER_INFO_MODEL,"");
        // After logout the stored string is empty, for which Gson returns null, so the check below
        // yields a fresh empty ResultEntity rather than null.
        UserInfoModel userInfoModel = new Gson().fromJson(json,UserInfoModel.class);
        if (MStringUtil.isObjectNull(userInfoModel) || MStringUtil.isObjectNull(userInfoModel.getResult()))
            return new UserInfoModel.ResultEntity();

        return userInfoModel.getResult();
    }
}
