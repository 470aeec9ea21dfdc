package com.belnetix.books;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.app.activity.ApplyForBookActivity;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.CommentActivity;
import com.belnetix.app.activity.LookCommentActivity;
import com.belnetix.app.activity.MyBorrowActivity;
import com.belnetix.app.activity.MyBuyBookActivity;
import com.belnetix.app.activity.SuccessActivity;
import com.belnetix.stubserver.LibraryData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchase requests and my borrows.
 */
public class MyBooksTest extends BooksTestCase {

    private static ApplyForBookActivity applyFor(String name, String author) {
        ApplyForBookActivity apply = Robolectric.buildActivity(ApplyForBookActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.etBook)).setText(name);
        ((EditText) apply.findViewById(R.id.etAuthor)).setText(author);
        clearStarted();
        tap(apply, "提交");
        return apply;
    }

    @Test
    public void purchaseRequestShowsSuccessAndIsListedWithItsStatus() {
        loginAsSeededUser();
        ApplyForBookActivity apply = applyFor("追风筝的人", "卡勒德·胡赛尼");
        waitFor("the success page", apply::isFinishing);
        SuccessActivity success = follow(SuccessActivity.class);
        assertTrue(texts(success).containsAll(java.util.Arrays.asList("申请成功", "恭喜您申请成功！")));

        MyBuyBookActivity mine = Robolectric.buildActivity(MyBuyBookActivity.class).setup().get();
        waitForText(mine, "追风筝的人");
        View root = mine.getWindow().getDecorView();
        assertTrue(texts(rowOf(root, "追风筝的人")).containsAll(java.util.Arrays.asList("卡勒德·胡赛尼", "未购买")));
        assertTrue(texts(rowOf(root, "三体")).contains("已购买"));

        // a bought request opens the library's copy; one not bought yet names no book
        rowOf(root, "三体").performClick();
        assertEquals("6", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.PARAMS_BOOK_ID));
        rowOf(root, "追风筝的人").performClick();
        assertEquals("0", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.PARAMS_BOOK_ID));
    }

    @Test
    public void emptyAuthorIsStoppedBeforeAnythingIsSent() {
        loginAsSeededUser();
        ApplyForBookActivity apply = applyFor("只写了书名", "");
        idleFor(100);
        assertEquals("请输入作者", latestToast());
        assertFalse(apply.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(postToServer("Usercore/my_buy_book", "page=1").contains("只写了书名"));
    }

    @Test
    public void myPurchaseRequestsPageOnAtTheBottom() {
        loginAsSeededUser();
        for (int i = 1; i <= 20; i++) {
            postToServer("books/buy", "book_name=书" + i + "&book_writer=作者");
        }
        MyBuyBookActivity mine = Robolectric.buildActivity(MyBuyBookActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitForText(mine, "书20");
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        assertFalse(texts(mine).contains("没有更多了"));

        list.scrollToPosition(20);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 22 + 1);
        list.scrollToPosition(22);
        waitForText(mine, "三体");
        assertTrue(texts(mine).contains("没有更多了"));
    }

    @Test
    public void myBorrowsPageOnAtTheBottom() {
        loginAsSeededUser();
        for (int i = 1; i <= 20; i++) {
            LibraryData.Borrow borrow = new LibraryData.Borrow();
            borrow.id = 100 + i;
            borrow.user_id = 1;
            borrow.book_id = 5;
            borrow.return_time = "";
            server.getData().borrows.add(borrow);
        }
        MyBorrowActivity borrows = Robolectric.buildActivity(MyBorrowActivity.class).setup().get();
        ViewPager pager = (ViewPager) borrows.findViewById(R.id.viewPager);
        View out = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = (RecyclerView) out.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20 + 1);
        assertFalse(texts(out).contains("明朝那些事儿"));

        list.scrollToPosition(20);
        waitFor("the second page", () -> texts(out).contains("明朝那些事儿"));
    }

    @Test
    public void myBorrowsPerStatusCommentThenSeeItAndDeleteAfterConfirming() {
        loginAsSeededUser();
        ActivityController<MyBorrowActivity> controller = Robolectric.buildActivity(MyBorrowActivity.class).setup();
        MyBorrowActivity borrows = controller.get();
        ViewPager pager = (ViewPager) borrows.findViewById(R.id.viewPager);
        View out = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View returned = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("both tabs", () -> texts(out).contains("明朝那些事儿") && texts(returned).contains("活着"));
        assertFalse(texts(out).contains("活着"));
        tap(borrows, "已还");
        assertEquals(1, pager.getCurrentItem());

        clearStarted();
        tap(rowOf(returned, "活着"), "评价该书");
        controller.pause();
        CommentActivity comment = follow(CommentActivity.class);
        waitForText(comment, "活着");
        ((EditText) comment.findViewById(R.id.etContent)).setText("值得反复读");
        comment.findViewById(R.id.tvConfirm).performClick();
        waitFor("the comment sent", comment::isFinishing);
        assertEquals("发表成功 ", latestToast());

        controller.resume();
        waitFor("查看评价", () -> texts(rowOf(returned, "活着")).contains("查看评价"));
        tap(rowOf(returned, "活着"), "查看评价");
        LookCommentActivity look = follow(LookCommentActivity.class);
        waitForText(look, "值得反复读");
        assertTrue(texts(look).contains("活着"));

        tap(rowOf(returned, "人类简史"), "删除借阅");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否要删除该记录？"));
        dialog.findViewById(R.id.btnYes).performClick();
        waitFor("the row gone", () -> !texts(returned).contains("人类简史"));
        assertEquals("删除成功", latestToast());
        assertTrue(texts(returned).contains("活着"));
        assertFalse(postToServer("Usercore/my_borrow_status", "sid=1&page=1").contains("人类简史"));
    }

    @Test
    public void emptyCommentIsStoppedBeforeAnythingIsSent() {
        loginAsSeededUser();
        Intent intent = new Intent().putExtra(CommentActivity.PARAMS_BOOK_ID, "3");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitForText(comment, "活着");
        comment.findViewById(R.id.tvConfirm).performClick();
        idleFor(100);
        assertEquals("请输入评论内容", latestToast());
        assertFalse(comment.isFinishing());
        assertFalse(postToServer("BooksBorrow/look_book_comment", "bid=3").contains("\"status\":1"));
    }
}
