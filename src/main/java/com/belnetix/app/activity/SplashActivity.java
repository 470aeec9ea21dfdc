/*
 * Splash screen that waits two seconds, opens the login screen (or the main screen when a user is
 * already logged in), then closes itself.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belnetix.R;
import com.belnetix.util.GAppUtil;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.util.MPackageUtil;

public class SplashActivity extends GActivity {

    /**
     * The delayed navigation is posted on this handler, and onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initM() {
        super.initM();
        // The splash screen has no header, and swipe-back is turned off.
        mHeaderViewAble.removeFromRootView(getMRootView());
        disableSwipeBack(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                int appOldVersionCode = GAppUtil.getLastAppVersionCode(getApplicationContext());
                int appNewVersionCode = MPackageUtil.getAppVersionCode(getApplicationContext());
                // 如果是新安装版本，进入登录
                Class clazz = LoginActivity.class;
                if (appNewVersionCode > appOldVersionCode) {
                    clazz = LoginActivity.class;
                } else {
                    clazz = LoginActivity.class;
                }
                // A logged-in state overrides the class chosen above and goes straight to
                // MainActivity.
                if (GUserMsgUtil.isLogin(getApplicationContext())) {// 如果已经登录，直接跳转到主页面
                    clazz = MainActivity.class;
                }
                intent.setClass(getApplicationContext(), clazz);
                // Extras for the next screen: the class to open once a login succeeds, and a flag
                // to hide the back button.
                intent.putExtra("params_login_success_go_class", MainActivity.class.getName());
                intent.putExtra("params_option_boolean_hide_back_btn", true);
                goActivity(intent);
                // Finishing takes the splash screen off the back stack, so Back does not return to
                // it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
