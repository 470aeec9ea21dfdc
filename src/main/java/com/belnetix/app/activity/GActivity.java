/*
 * Base activity for the app's screens. It themes the shared header bar and makes the back key
 * close the screen. It also offers a helper that opens a screen only for a logged-in user and
 * sends anyone else to the login screen first.
 */
package com.belnetix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

import com.belnetix.R;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.app.MActivity;

public class GActivity extends MActivity {

    /**
     *  初始化
     */
    @Override
    protected void initM() {
        // Subclasses call super.initM() before setting their own title, so the theme is applied
        // first and their title text goes on top.
        setHeaderViewThemeStyle();
    }

    protected void setHeaderViewThemeStyle(){
        mHeaderViewAble.setBgColor(getResources().getColor(R.color.cl_theme));
        mHeaderViewAble.setBottomLineColor(getResources().getColor(R.color.cl_theme));
        mHeaderViewAble.setLeftViewImage(R.mipmap.ic_back);
        mHeaderViewAble.setLeftViewTitle("");
        mHeaderViewAble.getTitleView().setTextColor(Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and closes the screen through finishActivity instead of
                // the default back handling.
                finishActivity();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public static void goActivityCheckLoginStatus(Context context, Class targetClass){
        // Starts from a fresh Intent, so no extras are carried to the target.
        goActivityCheckLoginStatus(context, targetClass, new Intent());
    }

    public static void goActivityCheckLoginStatus(Context context, Class targetClass, Intent intent){
        if(GUserMsgUtil.isLogin(context)){
            intent.setClass(context, targetClass);
        }else {
            intent.setClass(context, LoginActivity.class);
            // Passes the target's full class name to the login screen; for a target of
            // DiscussionActivity that is com.belnetix.app.activity.DiscussionActivity.
            intent.putExtra("params_login_success_go_class", targetClass.getName());
        }
        goActivity(context, intent);
    }
}
