/*
 * Exercises the post detail screen and the "my BBS" screen under Robolectric, logged in as the
 * seeded user, against the server that postToServer talks to. The first test adds twenty comments
 * to post 2 and opens the detail with that same id. It then checks the post row's images and how
 * many rows the first and second comment pages give, likes and dislikes a seeded comment, and
 * sends two comments through send(), which depends on the comments and box fields that test sets
 * first. The second test walks the three tabs of MyBBSActivity and checks that tapping a
 * reply-to-me row opens the detail of post 2.
 */
package com.belnetix.discussion;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.adapter.GViewPagerAdapter;
import com.belnetix.app.activity.MyBBSActivity;
import com.belnetix.app.activity.PostDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 帖子详情 and 我的BBS. */
public class PostDetailTest extends DiscussionCase {
    private static final String POST = "三楼自习室的新座椅很舒服。";
    private static final String COMMENT = "确实，坐一下午都不累。";

    /**
     * Set only by the first test before send() runs; send() reads both fields, so calling it
     * earlier would dereference null.
     */
    private RecyclerView comments;
    private EditText box;

    private void send(PostDetailActivity detail, String text) {
        // Clearing old toasts keeps the wait below from matching an earlier "评论成功" left by a
        // previous send.
        ShadowToast.reset();
        box.setText(text);
        detail.findViewById(R.id.inputView).findViewById(R.id.tvConfirm).performClick();
        waitFor("the comment", () -> "评论成功".equals(latestToast()));
        // A sent comment is expected to leave the input box empty.
        assertEquals("", box.getText().toString());
        // The new comment is looked for after scrolling back to the top of the list.
        comments.scrollToPosition(0);
        shown("the new comment", () -> row(comments, text) != null);
    }

    @Test
    public void thePostShowsItsImagesAndPagedCommentsWhichTakeVotesAndReplies() {
        loginAsSeededUser();
        for (int i = 1; i <= 20; i++) {
            // bbs_id=2 targets the same post the screen is opened with below, so these twenty
            // comments fill its first page.
            postToServer("Bbs/do_comment", "bbs_id=2&content=评论" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra(PostDetailActivity.PARAMS_BBS_ID, "2");
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        comments = (RecyclerView) detail.findViewById(R.id.recyclerView);
        box = (EditText) detail.findViewById(R.id.etContent);
        shown("the post", () -> row(comments, POST) != null);
        View post = row(comments, POST);
        assertEquals(View.VISIBLE, post.findViewById(R.id.ivImage2).getVisibility());
        assertEquals(View.INVISIBLE, post.findViewById(R.id.ivImage3).getVisibility());
        // The post row, a first page of twenty comments and one further row.
        assertEquals(1 + 20 + 1, comments.getAdapter().getItemCount());

        // Position 21 is the last of the 22 rows, so reaching it asks for page 2; the count after
        // it grows by exactly one, the seeded COMMENT that page 2 brings (20 + 1 = 21 comments).
        comments.scrollToPosition(21);
        shown("page 2", () -> row(comments, COMMENT) != null);
        assertEquals(1 + 21 + 1, comments.getAdapter().getItemCount());
        row(comments, COMMENT).findViewById(R.id.tvPraise).performClick();
        waitFor("the like", () -> "点赞成功".equals(latestToast()));
        row(comments, COMMENT).findViewById(R.id.tvDown).performClick();
        waitFor("the dislike", () -> "点踩成功".equals(latestToast()));
        // The row is looked up again on each check because the list may rebind it after the votes.
        shown("the new counts", () -> "3".equals(text(row(comments, COMMENT), R.id.tvPraise))
                && "1".equals(text(row(comments, COMMENT), R.id.tvDown)));

        row(comments, COMMENT).findViewById(R.id.tvReply).performClick();
        // Tapping reply puts the comment author's name into the box's hint, so the next send is a
        // reply to that comment.
        assertEquals("回复书虫阿青:", box.getHint().toString());
        send(detail, "同感，尤其是靠窗那排");
        // The reply row quotes its target as "回复 " plus author and the replied text; note the
        // space that the hint above lacks.
        assertTrue(texts(row(comments, "同感，尤其是靠窗那排")).contains("回复 书虫阿青:" + COMMENT));

        // A second send through the same box and helper.
        send(detail, "明天再去坐坐");
    }

    @Test
    public void myBbsTabsListMyPostsMyRepliesAndRepliesToMe() {
        loginAsSeededUser();
        MyBBSActivity mine = Robolectric.buildActivity(MyBBSActivity.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager);
        GViewPagerAdapter tabs = (GViewPagerAdapter) pager.getAdapter();
        assertEquals("我的帖子", tabs.getPageTitle(0));

        // Tab 0's fragment view is read directly; tabs 1 and 2 go through list(), which first
        // waits for their view to exist.
        RecyclerView posts = (RecyclerView) tabs.getItem(0).getView().findViewById(R.id.recyclerView);
        shown("my posts", () -> row(posts, "出售二手教材，联系我。") != null);
        // Each of my posts shows its review status text.
        assertTrue(texts(row(posts, "出售二手教材，联系我。")).contains("审核不通过"));
        assertTrue(texts(row(posts, "有没有人一起组队参加书评大赛？")).contains("待审核"));

        TabLayout tabLayout = (TabLayout) mine.findViewById(R.id.tabLayout);
        // The tab is selected first, and only then is its fragment's view awaited.
        tabLayout.getTabAt(1).select();
        RecyclerView myReplies = list(tabs, 1);
        shown("my replies", () -> row(myReplies, "最近在读《活着》。") != null);
        assertTrue(texts(row(myReplies, "最近在读《活着》。")).contains("回复 书虫阿青:大家最近在读什么书？推荐一下吧。"));

        tabLayout.getTabAt(2).select();
        RecyclerView toMe = list(tabs, 2);
        shown("replies to me", () -> row(toMe, COMMENT) != null && row(toMe, "余华的书都很好看！") != null);
        row(toMe, COMMENT).performClick();
        // The tap must start PostDetailActivity carrying the id of post 2, the post COMMENT
        // belongs to.
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra(PostDetailActivity.PARAMS_BBS_ID));
    }

    private static RecyclerView list(GViewPagerAdapter tabs, int position) {
        // A fragment's view stays null until the pager has built it, so this waits before
        // findViewById is used.
        shown("tab " + position, () -> tabs.getItem(position).getView() != null);
        return (RecyclerView) tabs.getItem(position).getView().findViewById(R.id.recyclerView);
    }
}
