/*
 * Lists the user's borrowings as one tab per borrow status. A single loop makes one
 * MyBorrowItemFragment per status code and passes the code in its arguments. The tab label is the
 * text BorrowStatusEnum gives for that code. Because tab index and status code are the same
 * number, tab order follows code order.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belnetix.R;
import com.belnetix.adapter.GViewPagerAdapter;
import com.belnetix.app.fragment.MyBorrowItemFragment;
import com.belnetix.emun.BorrowStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的借阅：one tab per borrow status; the tab index is the status code (0 未还, 1 已还, 2 预约,
 * 3 不借了) sent by MyBorrowItemFragment.
 */
public class MyBorrowActivity extends GActivity {

    /**
     * Number of borrow status codes, 0 to 3 (BorrowStatusEnum).
     */
    private static final int STATUS_COUNT = 4;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_view_pager);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("我的借阅");
        initViewPager();
    }

    private void initViewPager() {
        // Sized by STATUS_COUNT, so there are always exactly four titles, one for each of codes 0
        // to 3.
        String[] title = new String[STATUS_COUNT];
        List<Fragment> list = new ArrayList<>();
        // status is both the page position and the code sent to the server. For example, tab 2
        // gets status 2 and is labelled with getBorrowStatusText(2).
        for (int status = 0; status < STATUS_COUNT; status++) {
            title[status] = BorrowStatusEnum.getBorrowStatusText(status);
            Fragment fragment = new MyBorrowItemFragment();
            Bundle bundle = new Bundle();
            // The fragment reads its status back under this key, so the key must match what
            // MyBorrowItemFragment expects.
            bundle.putInt(MyBorrowItemFragment.PARAMS_BORROW_STATUS, status);
            fragment.setArguments(bundle);
            list.add(fragment);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        adapter = new GViewPagerAdapter(getSupportFragmentManager(), list, title);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
