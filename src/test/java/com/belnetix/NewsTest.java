/*
 * Drives the news screens against the stub server's data: the home tab's hot news, the category
 * grid, a category's paged list with load-more and refresh, and the detail page with its body,
 * comment preview, full comment list, likes, comment box and share sheet. Tests that need extra
 * news or comments add them to server.getData() before building the activity, so the first request
 * already sees them. The helpers find the next started activity, search view trees for a text,
 * open the detail page for news "4", unwrap the comment adapter, and scroll a RecyclerView until a
 * row is bound.
 */
package com.belnetix;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.NewsActivity;
import com.belnetix.app.activity.NewsDetailActivity;
import com.belnetix.stubserver.LibraryData;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: lists by category, detail with comments, likes, commenting, sharing. */
public class NewsTest extends AppTestCase {
    /** 电子书阅读服务上线: 12 likes, 150 views, two comments in the seed data. */
    private static final String NEWS = "4";

    /**
     * Takes the next intent queued on the application and checks its component class. If nothing
     * was started the intent is null and getComponent throws, so the test errors rather than
     * failing the assertion.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text has the same
     * characters as the given string. contentEquals also matches styled CharSequence text. It
     * returns null when nothing matches, and callers that click the result then throw.
     */
    private static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the detail activity with the news id and the mode as extras; setup() takes it through
     * create, start and resume. Only detail mode waits for the title and at least one comment row,
     * so any other mode is returned before its data arrives.
     */
    private static NewsDetailActivity openDetail(int model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.PARAMS_NEWS_ID, NEWS).putExtra(NewsDetailActivity.PARAMS_MODEL, model);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        if (model == NewsDetailActivity.MODEL_NEWS_DETAIL) {
            waitFor("news detail", () -> texts(activity).contains("电子书阅读服务上线") && comments(activity).getCount() > 0);
        }
        return activity;
    }

    /**
     * Header and footer rows make the ListView wrap its adapter in a HeaderViewListAdapter.
     * Unwrapping it gives the app's comment adapter, whose getCount counts comments only, with no
     * header or footer rows.
     */
    private static BaseAdapter comments(NewsDetailActivity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        return (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /** The comment row as the list shows it now. */
    private static View commentRow(NewsDetailActivity activity, int position) {
        // A null convertView makes the adapter build a new row from its current data on each call.
        // That is why tests call this again after every wait instead of keeping an older row.
        return comments(activity).getView(position, null, (ListView) activity.findViewById(R.id.listView));
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Rows off screen have no view holder, so the list is scrolled first and the test waits until
     * the holder for that adapter position is bound. Without the wait the second lookup could
     * return null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        waitAnimatingFor("row " + position, () -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Synopsis and body are both derived from the title, and the body is wrapped in a paragraph
     * tag. The addtime controls the newest-first order that the lists rely on.
     */
    private void addNews(int id, int cid, String title, long addtime) {
        LibraryData.News news = new LibraryData.News();
        news.id = id;
        news.cid = cid;
        news.title = title;
        news.synopsis = title;
        news.content = "<p>" + title + "</p>";
        news.img_url = "img/news_x.png";
        news.addtime = addtime;
        server.getData().news.add(news);
    }

    /**
     * Shows that a row on the home tab and a tapped category both open the right screen, and that
     * the category list pages, reaches its end and refreshes.
     */
    @Test
    public void aMenuCategoryListsItsNewsPagedAndRefreshedAndRowsOpenTheirDetail() {
        // Category 2 gets ids 101..122 with addtimes 1706000001..1706000022, so "馆内快讯 22" (id 122)
        // is the newest.
        for (int i = 1; i <= 22; i++) {
            addNews(100 + i, 2, "馆内快讯 " + i, 1706000000L + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's hot news rows open their detail
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor("home news", () -> home.getAdapter().getItemCount() > 2);
        // Row 0 is not a news row, so row 1 is the newest news, id 122.
        row(home, 1).itemView.performClick();
        assertEquals("122", nextStarted(NewsDetailActivity.class).getStringExtra(NewsDetailActivity.PARAMS_NEWS_ID));

        GridView grid = (GridView) main.findViewById(R.id.gridView);
        waitFor("news categories", () -> grid.getAdapter().getCount() == 5);
        // Grid position 1 is the category with class id 2, which the intent extra below confirms.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = nextStarted(NewsActivity.class);
        assertEquals(2, intent.getIntExtra(NewsActivity.PARAMS_INT_CLASS_ID, -1));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recyclerView);
        GAutoViewPager banner = (GAutoViewPager) news.findViewById(R.id.viewPager);
        // banner + a first page of 20 + the load-more footer
        waitFor("first page and banner", () -> list.getAdapter().getItemCount() == 22 && banner.getCount() == 3);
        assertTrue(texts(row(list, 1).itemView).contains("馆内快讯 22"));
        // the end of the list loads the rest of the category (22 added + 2 seeded in category 2)
        row(list, 21);
        // 26 rows: the banner, the 22 added plus 2 seeded news in category 2, and the footer,
        // which is row 25 and reads "没有更多了".
        waitAnimatingFor("second page", () -> list.getAdapter().getItemCount() == 26);
        assertTrue(texts(row(list, 25).itemView).contains("没有更多了"));

        // An addtime of 1707000000 is later than all the others, so after the refresh this news is
        // row 1. The count falling back to 22 shows that the refresh reloads only the first page.
        addNews(200, 2, "最新快讯", 1707000000L);
        ((MRefreshViewAble) news.findViewById(R.id.mRefreshView)).autoRefresh();
        waitAnimatingFor("refreshed first page", () -> list.getAdapter().getItemCount() == 22);
        row(list, 1).itemView.performClick();
        assertEquals("200", nextStarted(NewsDetailActivity.class).getStringExtra(NewsDetailActivity.PARAMS_NEWS_ID));
    }

    /**
     * Checks the detail body, the three-comment preview, paging of the full list up to its end,
     * and a comment sent from the full list.
     */
    @Test
    public void detailShowsTheBodyAndThreeCommentsAndAllCommentsArePaged() {
        // Adds 22 comments on news 4 with addtimes 1705299999 down to 1705299978. With the 2
        // seeded comments that makes 24, and "旧评论 22" sorts last.
        for (int i = 1; i <= 22; i++) {
            LibraryData.Comment c = new LibraryData.Comment();
            c.id = 100 + i;
            c.news_id = 4;
            c.user_id = 2;
            c.content = "旧评论 " + i;
            c.addtime = 1705300000L - i;
            server.getData().news_comments.add(c);
        }
        NewsDetailActivity detail = openDetail(NewsDetailActivity.MODEL_NEWS_DETAIL);
        // The seed data has 150 views, and opening the detail page makes the count shown 151.
        assertTrue(texts(detail).contains("阅读：151"));
        WebView webView = (WebView) detail.findViewById(R.id.webView);
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last loaded
        // data holds the HTML.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<p>即日起，读者登录后即可在手机上下载并阅读馆藏电子书。</p>"));
        assertEquals(3, comments(detail).getCount());
        assertEquals("支持电子书服务。", rowText(commentRow(detail, 0), R.id.tvTitle));

        ListView preview = (ListView) detail.findViewById(R.id.listView);
        // The footer with the link to all comments is the last position of the wrapped adapter,
        // after every comment row.
        View footer = preview.getAdapter().getView(preview.getCount() - 1, null, preview);
        viewWithText(footer, "查看全部评论").performClick();
        Intent intent = nextStarted(NewsDetailActivity.class);
        assertEquals(NewsDetailActivity.MODEL_ALL_COMMENT, intent.getIntExtra(NewsDetailActivity.PARAMS_MODEL, -1));
        NewsDetailActivity all = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertTrue(texts(all).contains("全部评论"));
        waitFor("first page of comments", () -> comments(all).getCount() == 20);
        ListView listView = (ListView) all.findViewById(R.id.listView);
        // Scrolls 300 px at a time, at most 40 times, until the last row is visible, which makes
        // the list load its next page. The bound stops the loop if the list never reaches its end.
        for (int i = 0; i < 40 && listView.getLastVisiblePosition() < listView.getCount() - 1; i++) {
            listView.scrollListBy(300);
        }
        // 24 = 20 on the first page + 4 on the second.
        waitFor("every comment", () -> comments(all).getCount() == 24);
        assertEquals("旧评论 22", rowText(commentRow(all, 23), R.id.tvTitle));

        // a comment sent from the full list reloads it from the first page
        loginAsSeededUser();
        ((EditText) all.findViewById(R.id.etContent)).setText("期待更多电子书");
        all.findViewById(R.id.tvConfirm).performClick();
        waitFor("comment on top", () -> "期待更多电子书".equals(rowText(commentRow(all, 0), R.id.tvTitle)));
    }

    /**
     * Checks that the like counts shown are the server's new ones: 12 → 13 for the news, and 1 → 2
     * likes and 0 → 1 dislikes for its newest comment.
     */
    @Test
    public void likesShowTheServersNewCounts() {
        loginAsSeededUser();
        NewsDetailActivity detail = openDetail(NewsDetailActivity.MODEL_NEWS_DETAIL);
        TextView praise = viewWithText(detail.getWindow().getDecorView(), "赞 12");
        praise.performClick();
        waitFor("news like count", () -> "赞 13".contentEquals(praise.getText()));

        // the newest comment has 1 like and no dislike
        commentRow(detail, 0).findViewById(R.id.tvPraise).performClick();
        // The row is rebuilt for each check, because the row that was clicked does not change
        // after the adapter's data is refreshed.
        waitFor("comment like count", () -> "2".equals(rowText(commentRow(detail, 0), R.id.tvPraise)));
        commentRow(detail, 0).findViewById(R.id.tvDown).performClick();
        waitFor("comment dislike count", () -> "1".equals(rowText(commentRow(detail, 0), R.id.tvDown)));
        assertEquals("点踩成功", latestToast());
    }

    /**
     * Shows that an empty comment only gets a toast and stores nothing, and that a sent comment
     * heads the preview and empties the box.
     */
    @Test
    public void aSentCommentClearsTheBoxAndLeadsThePreviewAndAnEmptyOneIsNotSent() {
        loginAsSeededUser();
        NewsDetailActivity detail = openDetail(NewsDetailActivity.MODEL_NEWS_DETAIL);
        idleFor(1100); // the first load's refresh state has ended
        // The server's comment count before sending, so the empty attempt can be shown to have
        // stored nothing.
        int stored = server.getData().news_comments.size();
        EditText box = (EditText) detail.findViewById(R.id.etContent);
        View send = detail.findViewById(R.id.tvConfirm);

        send.performClick();
        assertEquals("请输入评论内容", latestToast());
        assertEquals(stored, server.getData().news_comments.size());

        box.setText("期待更多电子书");
        send.performClick();
        // The preview stays at 3 rows after a send, with the new comment first.
        waitFor("comment on top", () -> comments(detail).getCount() == 3
                && "期待更多电子书".equals(rowText(commentRow(detail, 0), R.id.tvTitle)));
        assertEquals("", box.getText().toString());
    }

    /**
     * Checks that the share sheet sends the title with the news page link and reports success, and
     * that a failed start is reported.
     */
    @Test
    public void sharingSendsTheLinkAsTheLinkAndReportsTheResult() {
        NewsDetailActivity detail = openDetail(NewsDetailActivity.MODEL_NEWS_DETAIL);
        detail.findViewById(R.id.mHeaderRightView).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The sheet closes after a platform is chosen, and the share goes out as a chooser intent.
        sheet.getContentView().findViewById(R.id.tvQQ).performClick();
        waitFor("share result", () -> "分享成功".equals(latestToast()));
        assertFalse(sheet.isShowing());

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT. Its text must hold the title
        // and the server's static page for news 4.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("电子书阅读服务上线") && text.contains(server.getBaseUrl() + "files/news/4.html"));

        // a platform that cannot be reached reports the failure
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.mHeaderRightView).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvWeChat).performClick();
        waitFor("share failure", () -> "分享失败".equals(latestToast()));
    }
}
