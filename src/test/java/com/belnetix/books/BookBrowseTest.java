/*
 * Covers book browsing: the home menu entry to the lending library, its category tabs with
 * separate paper and e-book lists, and search with history tags, hot tags, sorted results and an
 * empty result. Helpers from BooksTestCase (tap, follow, waitForText, findText, pullToRefresh)
 * drive the screens. findEmptyView looks through a view tree for the list's empty view.
 */
package com.belnetix.books;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.BookTypeActivity;
import com.belnetix.app.activity.BorrowBookActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.SearchActivity;
import com.belnetix.app.activity.SearchResultActivity;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Lending library, categories and search.
 */
public class BookBrowseTest extends BooksTestCase {

    @Test
    public void homeMenuOpensLendingLibraryAndACoverOpensThatBook() {
        loginAsSeededUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "图书借览");
        clearStarted();
        tap(main, "图书借览");
        BorrowBookActivity library = follow(BorrowBookActivity.class);

        // newest first: 美的历程 (10), 艺术的故事 (9), ...
        waitForText(library, "艺术的故事");
        List<String> shown = texts(library);
        assertTrue(shown.containsAll(java.util.Arrays.asList("文学", "历史", "科技", "艺术", "美的历程")));
        GAutoViewPager banner = (GAutoViewPager) library.findViewById(R.id.viewPager);
        waitFor("banner", () -> banner.getAdapter().getCount() == 3);

        // the second cover: the header row must not shift which book opens
        tap(library, "艺术的故事");
        // Book 9 is the second cover; a header row taking a position must not make the tap open a
        // different book.
        assertEquals("9", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.PARAMS_BOOK_ID));
    }

    @Test
    public void categoryTabsListItsPaperAndEBooksAndRefresh() {
        loginAsSeededUser();
        BorrowBookActivity library = Robolectric.buildActivity(BorrowBookActivity.class).setup().get();
        waitForText(library, "科技");
        clearStarted();
        tap(library, "科技");
        BookTypeActivity category = follow(BookTypeActivity.class);

        assertTrue(texts(category).contains("科技"));
        ViewPager pager = (ViewPager) category.findViewById(R.id.viewPager);
        // Page 0 of the pager is the paper-book list and page 1 the e-book list; both fragments'
        // views are read straight from the adapter.
        View paper = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View eBooks = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("both tabs", () -> texts(paper).contains("Java编程思想") && texts(eBooks).contains("时间简史"));
        // The whole paper list in 科技: one book with its type, publisher, view count and author,
        // then the end-of-list footer.
        assertEquals(java.util.Arrays.asList("Java编程思想", "图书类型：计算机", "出版社：机械工业出版社", "观看：8次",
                "Bruce Eckel", "没有更多了"), texts(paper));
        List<String> shown = texts(eBooks);
        assertTrue(shown.indexOf("时间简史") < shown.indexOf("三体"));
        // The e-book tab lists 时间简史 before 三体 and leaves out 艺术的故事, a book from another category.
        assertFalse(shown.contains("艺术的故事"));

        // pull to refresh replaces the page with the server's current one
        postToServer("BooksBorrow/borrow", "bid=8");
        pullToRefresh(paper.findViewById(R.id.mRefreshView));
        waitFor("the refreshed page", () -> texts(paper).contains("观看：9次"));
        assertEquals(1, texts(paper).stream().filter("Java编程思想"::equals).count());

        tap(category, "电子书");
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void searchShowsTagsOpensSortedResultsAndRecordsTheWord() {
        loginAsSeededUser();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        View history = search.findViewById(R.id.flowLayoutHistory);
        View hot = search.findViewById(R.id.flowLayoutHot);
        waitFor("history and hot tags", () -> findText(history, "围城") != null && findText(hot, "三体") != null);

        EditText input = (EditText) search.findViewById(R.id.etContent);
        // Tapping a hot tag only fills the box; it does not open results.
        tap(hot, "活着");
        assertEquals("活着", input.getText().toString());

        // "史" matches two titles, and they are listed by borrow count: 人类简史 (20) before 时间简史 (15).
        // The absence of 活着 shows that the word tapped earlier was not searched.
        input.setText("史");
        clearStarted();
        search.findViewById(R.id.tvConfirm).performClick();
        SearchResultActivity result = follow(SearchResultActivity.class);
        waitForText(result, "时间简史");
        List<String> shown = texts(result);
        // most borrowed first: 人类简史 (20) before 时间简史 (15); no other title has 史
        assertTrue(shown.indexOf("人类简史") < shown.indexOf("时间简史"));
        assertTrue(shown.contains("借阅：20次"));
        assertFalse(shown.contains("活着"));

        // Resuming the search screen reloads its history, which now holds the word just searched.
        controller.pause().resume();
        waitFor("the word in the history", () -> findText(history, "史") != null);
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyView() {
        loginAsSeededUser();
        // The intent gives only a keyword that matches no book, and no other extras.
        Intent intent = new Intent().putExtra(SearchResultActivity.PARAMS_KEYWORD, "没有这本书");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The empty view is in the tree as soon as the screen is built. It is shown only once the
        // empty result comes back, hence the wait.
        View empty = findEmptyView(result.getWindow().getDecorView());
        assertTrue(empty != null);
        waitFor("the empty view", empty::isShown);
    }

    /**
     * Depth-first search that returns the first MEmptyView, or null if the tree has none.
     */
    private static View findEmptyView(View view) {
        if (view instanceof MEmptyView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEmptyView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
