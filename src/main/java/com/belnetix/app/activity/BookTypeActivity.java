/*
 * Shows one book category as two swipeable tabs, printed books and e-books. The category name and
 * id come from the starting intent. initM puts the name in the header, then builds the pager. Each
 * tab is a BookTypeItemFragment that receives the same category id plus its own tab index. The
 * index is what tells the fragment which kind of book to load.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belnetix.R;
import com.belnetix.adapter.GViewPagerAdapter;
import com.belnetix.app.fragment.BookTypeItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书分类：one category's printed books and e-books, each on its own tab.
 */
public class BookTypeActivity extends GActivity {
    /**
     * Category name, shown as the title.
     */
    public static final String PARAMS_BOOK_TYPE = "params_book_type";
    /**
     * Category id (String), handed to each page as BookTypeItemFragment.PARAMS_BOOK_CLASS_ID.
     */
    public static final String PARAMS_BOOK_TYPE_ID = "params_book_type_id";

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
        mHeaderViewAble.setTitle(getIntent().getStringExtra(PARAMS_BOOK_TYPE));
        initViewPager();
    }

    private void initViewPager() {
        // If the extra is missing this is null, and that null is passed unchanged to both pages.
        String classId = getIntent().getStringExtra(PARAMS_BOOK_TYPE_ID);
        // Position 0 loads the printed books, 1 the e-books (BookTypeItemFragment).
        String[] title = new String[]{"实体书", "电子书"};
        List<Fragment> list = new ArrayList<>();
        // One fragment per title, so the page count always equals the number of titles. The loop
        // index i becomes the page's PARAMS_INT_POSITION: 0 for the first tab and 1 for the
        // second.
        for (int i = 0; i < title.length; i++) {
            Fragment fragment = new BookTypeItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BookTypeItemFragment.PARAMS_BOOK_CLASS_ID, classId);
            bundle.putInt(BookTypeItemFragment.PARAMS_INT_POSITION, i);
            fragment.setArguments(bundle);
            list.add(fragment);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The title array is handed over with the fragment list, so page i is labelled title[i].
        adapter = new GViewPagerAdapter(getSupportFragmentManager(), list, title);
        viewPager.setAdapter(adapter);
        // The tabs take their labels from the adapter's page titles, which is why the adapter is
        // set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
