/*
 * Shows the user's own forum activity as three tabs: posts, replies written, and replies received.
 * The first page is a BBSItemPostFragment flagged to show only the user's posts. The other two are
 * MyBBSItemReplyFragment instances that differ only in the reply type set in their arguments. The
 * fragments are listed in the same order as the tab titles, which keeps each label on the right
 * page.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belnetix.R;
import com.belnetix.adapter.GViewPagerAdapter;
import com.belnetix.app.fragment.BBSItemPostFragment;
import com.belnetix.app.fragment.MyBBSItemReplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的BBS：my posts, my replies and the replies to me, each on its own tab.
 */
public class MyBBSActivity extends GActivity {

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
        mHeaderViewAble.setTitle("我的BBS");
        initViewPager();
    }

    private void initViewPager() {
        // Order matters here: entry i labels list.get(i). Reordering titles without also
        // reordering the fragments below would mislabel the tabs.
        String[] title = new String[]{"我的帖子", "我的回复", "回复我的"};
        List<Fragment> list = new ArrayList<>();

        Fragment postFragment = new BBSItemPostFragment();
        Bundle postBundle = new Bundle();
        // True selects the current user's own posts in the shared post-list fragment.
        postBundle.putBoolean(BBSItemPostFragment.PARAMS_BOOLEAN_IS_SELF, true);
        postFragment.setArguments(postBundle);
        list.add(postFragment);

        Fragment myReplyFragment = new MyBBSItemReplyFragment();
        Bundle myReplyBundle = new Bundle();
        // TYPE_MY_REPLY selects replies the user wrote; the next page uses TYPE_REPLY_ME for
        // replies to the user.
        myReplyBundle.putInt(MyBBSItemReplyFragment.PARAMS_REPLY_TYPE, MyBBSItemReplyFragment.TYPE_MY_REPLY);
        myReplyFragment.setArguments(myReplyBundle);
        list.add(myReplyFragment);

        Fragment replyMeFragment = new MyBBSItemReplyFragment();
        Bundle replyMeBundle = new Bundle();
        // Same fragment class as the page before it; only this reply-type argument makes the two
        // pages differ.
        replyMeBundle.putInt(MyBBSItemReplyFragment.PARAMS_REPLY_TYPE, MyBBSItemReplyFragment.TYPE_REPLY_ME);
        replyMeFragment.setArguments(replyMeBundle);
        list.add(replyMeFragment);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // With three fragments and three titles, getPageTitle never falls back to an empty label
        // here.
        adapter = new GViewPagerAdapter(getSupportFragmentManager(), list, title);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
