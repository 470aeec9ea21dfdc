package com.belnetix;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.belnetix.app.activity.MainActivity;
import com.valsalio.mrmoandroidlib.widget.MTabHostFragmentView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's four tabs, for the seeded user.
 */
public class MainTabsTest extends AppTestCase {

    private MainActivity main;

    private void openTab(int index) {
        MTabHostFragmentView tabs = (MTabHostFragmentView) main.findViewById(R.id.mTabHostFragmentView);
        tabs.getFragmentTabHost().getTabWidget().getChildTabViewAt(index).performClick();
        idleFor(100);
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    /** Scrolls the home list so that the row is at the top, as a finger would. */
    private void scrollTo(int row) {
        ((LinearLayoutManager) list().getLayoutManager()).scrollToPositionWithOffset(row, 0);
        idleFor(100);
    }

    private void assertShows(String... expected) {
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }

    private boolean shows(String text) {
        for (String shown : texts(main)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fourTabsShowWhatTheServerHolds() {
        loginAsSeededUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShows("首页", "个人中心", "联系我们", "关于我们");

        // home: banner from HomeInfo/carousel, the news categories in the menu, hot news and books
        waitFor("home data", () -> shows("校园新闻") && list().getAdapter().getItemCount() > 7);
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
        waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        assertShows("图书馆公告", "读书活动", "图书借览", "交流讨论");
        // rows below the header: 1 + 5 hot news, then the hot books (the last row is the footer)
        scrollTo(1);
        assertShows("热门新闻", "名家讲座：如何读一本书", "电子书阅读服务上线");
        assertEquals("one section label", 1, java.util.Collections.frequency(texts(main), "热门新闻"));
        scrollTo(6);
        assertShows("热门图书");

        // me: the header from Usercore/user_info
        openTab(1);
        waitFor("user info", () -> shows("小明"));
        assertShows(MOBILE, "我的借阅");

        // contact: HomeInfo/call_us
        openTab(2);
        waitFor("contact text", () -> shows("010-12345678"));

        // about: the installed version
        openTab(3);
        assertShows("当前版本：V1.0");
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        idleFor(1500);
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
