/*
 * Hosts the app's four main tabs and decides when the back key leaves the app. onCreate sets the
 * layout and starts an update check; initM records the current version code, removes the header
 * and builds the tab host from parallel arrays. A new intent can switch tabs by index, and the
 * back key exits only when pressed twice within exitTime milliseconds.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belnetix.R;
import com.belnetix.app.fragment.AboutFragment;
import com.belnetix.app.fragment.ContactFragment;
import com.belnetix.app.fragment.IndexFragment;
import com.belnetix.app.fragment.MeFragment;
import com.belnetix.util.GAppUtil;
import com.valsalio.mrmoandroidlib.util.MPackageUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.MTabHostFragmentView;

/**
 * 首页
 */
public class MainActivity extends GActivity {
    public static final String PARAMS_OPTION_POSITION = "params_option_position";

    private MTabHostFragmentView mTabHostFragmentView;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always falls outside the window.
     */
    private long lastTime = 0;
    /**
     * Window in milliseconds within which a second back press finishes the activity.
     */
    private int exitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        /**
         * 检查更新
         */
        GAppUtil.checkVersionUpdate(this, false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!MStringUtil.isObjectNull(intent)) {
            // The index follows the order of fragmentArray in initTabHostFragment, and a missing
            // extra gives 0, the IndexFragment tab; this needs initM to have set
            // mTabHostFragmentView.
            int position = intent.getIntExtra(PARAMS_OPTION_POSITION, 0);
            mTabHostFragmentView.getFragmentTabHost().setCurrentTab(position);
        }
    }

    @Override
    protected void initM() {
        /**
         * 记录当前版本号
         */
        GAppUtil.setLastAppVersionCode(this, MPackageUtil.getAppVersionCode(this));
        disableSwipeBack(true);
        mHeaderViewAble.setTitle(getResources().getString(R.string.app_name));
        mHeaderViewAble.removeFromRootView(getMRootView());
        initTabHostFragment();
    }

    private void initTabHostFragment() {
        // The three arrays are parallel: entry i of each gives one tab's fragment, icon and title,
        // so a new tab must be added to all three at the same position.
        Class[] fragmentArray = {
                IndexFragment.class,
                MeFragment.class,
                ContactFragment.class,
                AboutFragment.class
        };
        int[] icon = new int[]{
                R.drawable.sl_main_index,
                R.drawable.sl_main_me,
                R.drawable.sl_main_contact,
                R.drawable.sl_main_about
        };//设置按钮图片
        String[] title = new String[]{
                "首页",
                "个人中心",
                "联系我们",
                "关于我们"
        };

        mTabHostFragmentView = (MTabHostFragmentView) findViewById(R.id.mTabHostFragmentView);
        mTabHostFragmentView.setData(getSupportFragmentManager(), fragmentArray, title, icon, R.color.sl_text_main_title);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is always consumed here, so the superclass never handles it; every other key
            // goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                repeatBackBoardExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    protected void repeatBackBoardExit() {

        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms gives
        // 1500 < 2000 and finishes, while one at 12500 ms gives 2500, shows the toast again and
        // restarts the window.
        if ((System.currentTimeMillis() - lastTime) < exitTime) {
            this.finish();
            overridePendingTransition(-1, -1);
        } else {
            lastTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }
}
