package com.belnetix.books;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnetix.R;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.SuccessActivity;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Book detail, its comments, borrowing and sharing.
 */
public class BookDetailTest extends BooksTestCase {

    private static BookDetailActivity openBook(String id) {
        Intent intent = new Intent().putExtra(BookDetailActivity.PARAMS_BOOK_ID, id);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    private static View button(BookDetailActivity detail) {
        return detail.findViewById(R.id.tvConfirm);
    }

    @Test
    public void detailShowsBookFirstThreeCommentsCoverLikesAndAllComments() {
        loginAsSeededUser();
        postToServer("books/do_comment", "bid=1&content=第三条评论");
        postToServer("books/do_comment", "bid=1&content=第四条评论");
        BookDetailActivity detail = openBook("1");
        waitForText(detail, "我要借阅");
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("平凡的世界", "作者：路遥", "借阅25次")));
        assertTrue(button(detail).isEnabled());
        clearStarted();
        detail.findViewById(R.id.ivIcon).performClick();
        Intent image = started(MImageViewActivity.class);
        assertTrue(image.getStringArrayListExtra("param_image_list").get(0).endsWith("img/book_1.png"));

        ListView comments = (ListView) detail.findViewById(R.id.listView);
        waitFor("the first 3 comments", () -> shownAtEnd(comments, "孙少平的坚持让人佩服。"));
        assertEquals(3, comments.getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount());
        assertTrue(texts(comments).contains("查看全部评论"));
        assertFalse(texts(comments).contains("读了三遍，每次都有新的感动。"));

        View row = rowOf(detail.getWindow().getDecorView(), "孙少平的坚持让人佩服。");
        row.findViewById(R.id.tvPraise).performClick();
        waitFor("the like", () -> "点赞成功".equals(latestToast()));
        row.findViewById(R.id.tvDown).performClick();
        waitFor("the dislike", () -> "点踩成功".equals(latestToast()));
        row = rowOf(detail.getWindow().getDecorView(), "孙少平的坚持让人佩服。");
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("2", "1")));

        tap(detail, "查看全部评论");
        BookDetailActivity all = follow(BookDetailActivity.class);
        ListView allComments = (ListView) all.findViewById(R.id.listView);
        waitFor("all comments", () -> shownAtEnd(allComments, "读了三遍，每次都有新的感动。"));
        assertEquals(4, allComments.getCount() - allComments.getHeaderViewsCount() - allComments.getFooterViewsCount());
        assertTrue(texts(all).contains("全部评论"));
        assertFalse(texts(all).contains("暂不可借阅"));
    }

    @Test
    public void likingACommentTwiceShowsTheServersRefusal() {
        loginAsSeededUser();
        BookDetailActivity detail = openBook("3");
        ListView comments = (ListView) detail.findViewById(R.id.listView);
        waitFor("the comment", () -> shownAtEnd(comments, "平静的叙述里有巨大的力量。"));
        View praise = rowOf(detail.getWindow().getDecorView(), "平静的叙述里有巨大的力量。").findViewById(R.id.tvPraise);
        praise.performClick();
        waitFor("the like", () -> "点赞成功".equals(latestToast()));
        praise.performClick();
        waitFor("the refusal", () -> "您已经赞过了".equals(latestToast()));
        assertTrue(postToServer("books/comment", "bid=3").contains("\"praise\":6"));
    }

    @Test
    public void borrowingShowsSuccessAndChangesStockAndBorrowList() {
        loginAsSeededUser();
        BookDetailActivity detail = openBook("1");
        waitForText(detail, "我要借阅");
        clearStarted();
        button(detail).performClick();
        waitFor("the success page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SuccessActivity success = follow(SuccessActivity.class);
        assertTrue(texts(success).containsAll(java.util.Arrays.asList("预约成功", "恭喜您预约成功！", "请尽快到书店取您借阅的书")));

        assertTrue(postToServer("books/detail", "bid=1").contains("\"book_stock\":\"2\""));
        assertTrue(postToServer("Usercore/my_borrow_status", "sid=0&page=1").contains("平凡的世界"));
        BookDetailActivity again = openBook("1");
        waitForText(again, "已借阅");
        assertFalse(button(again).isEnabled());
    }

    @Test
    public void bookWithoutStockCannotBeBorrowed() {
        loginAs("13900000000");
        BookDetailActivity detail = openBook("2");
        waitForText(detail, "暂无库存");
        assertFalse(button(detail).isEnabled());
        clearStarted();
        button(detail).performClick();
        idleFor(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(postToServer("books/detail", "bid=2").contains("\"book_stock\":\"0\""));
    }

    @Test
    public void shareIconSharesThroughThePickedPlatform() {
        loginAsSeededUser();
        BookDetailActivity detail = openBook("1");
        waitForText(detail, "平凡的世界");
        detail.findViewById(R.id.mHeaderRightView).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        clearStarted();
        picker.getContentView().findViewById(R.id.tvWeChat).performClick();
        waitFor("the share report", () -> "分享成功".equals(latestToast()));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("借书社区"));
        assertFalse(picker.isShowing());
    }
}
