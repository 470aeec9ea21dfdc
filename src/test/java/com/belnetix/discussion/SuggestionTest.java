/*
 * Tests the hub's "my suggestions" tab (index 3) and public suggestions tab (index 4), plus
 * publishing through PublishActivity. In the public list MINE sits at position 0 and ANSWERED at
 * position 1, which the tests scroll to before looking for them. A published suggestion reaches
 * the list only after the hub receives PublishActivity's result, which the test feeds back by
 * hand. An empty list is checked with a newly registered account, and a missing title is checked
 * by asking the server directly that nothing was stored.
 */
package com.belnetix.discussion;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.app.activity.PublishActivity;
import com.belnetix.model.request.LoginModel;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的建议 and 意见建议: the hub's fourth and fifth tabs, and publishing a suggestion. */
public class SuggestionTest extends DiscussionCase {
    private static final String MINE = "饮水机坏了";
    private static final String ANSWERED = "希望延长自习室开放时间";

    /** The tab's list, scrolled to the row at this position once it shows this text. */
    private RecyclerView list(int tab, int position, String text) {
        RecyclerView list = (RecyclerView) tab(tab).findViewById(R.id.recyclerView);
        shown(text, () -> {
            list.scrollToPosition(position);
            return row(list, text) != null;
        });
        return list;
    }

    @Test
    public void theTabsListMyAndPublicSuggestionsWithTheirReplies() {
        openHub();
        RecyclerView mine = list(3, 0, MINE);
        // MINE has no reply yet, so it shows the unhandled status text.
        assertTrue(texts(row(mine, MINE)).contains("暂未处理"));
        // One suggestion row and one further row.
        assertEquals(1 + 1, mine.getAdapter().getItemCount());

        RecyclerView all = list(4, 1, ANSWERED);
        View answered = row(all, ANSWERED);
        // An answered suggestion shows its reply text and its reply time.
        assertTrue(texts(answered).contains("处理结果：已采纳，考试周延长至23:00。"));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.tvTimeResponse).getVisibility());
        // Going back to position 0 shows that the public list also holds my own suggestion.
        all.scrollToPosition(0);
        shown(MINE, () -> row(all, MINE) != null);
    }

    @Test
    public void aRecycledRowDoesNotKeepTheEarlierReplyTime() {
        openHub();
        RecyclerView all = list(4, 1, ANSWERED);
        RecyclerView.Adapter adapter = all.getAdapter();
        // A holder is created and bound by hand, first to the answered row and then to the
        // unanswered one, the way a recycled row would be reused; the reply time must not stay
        // visible from the first binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(all, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 1);
        assertEquals(ANSWERED, text(holder.itemView, R.id.tvTitle));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvTimeResponse).getVisibility());

        adapter.bindViewHolder(holder, 0);
        assertEquals(MINE, text(holder.itemView, R.id.tvTitle));
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvTimeResponse).getVisibility());
    }

    @Test
    public void aUserWithoutSuggestionsSeesTheEmptyView() {
        // A newly registered number has no suggestions; its login reply is stored as the current
        // login before the hub starts.
        String json = postToServer("Login/register", "mobile=13700000000&password=123456&repassword=123456");
        GUserMsgUtil.setLoginModel(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, LoginModel.class), "13700000000");
        startHub();
        View page = tab(3);
        shown("the empty view", () -> texts(page).contains("暂无意见建议"));
    }

    @Test
    public void aPublishedSuggestionShowsInMySuggestions() {
        openHub();
        View page = tab(3);
        RecyclerView mine = (RecyclerView) page.findViewById(R.id.recyclerView);
        shown(MINE, () -> row(mine, MINE) != null);
        page.findViewById(R.id.tvConfirm).performClick();
        // The tab's confirm button opens PublishActivity in suggestion mode.
        Intent publish = shadowOf(hub).getNextStartedActivity();
        assertEquals(PublishActivity.MODEL_PUBLISH_SUGGESTION, publish.getIntExtra(PublishActivity.PARAMS_MODEL, -1));

        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) screen.findViewById(R.id.etTitle)).setText("借书卡丢了怎么办");
        ((EditText) screen.findViewById(R.id.etContent)).setText("希望能在线挂失。");
        rightButton(screen).performClick();
        // The screen finishing is taken as the sign that the publish reply arrived.
        waitFor("the publish", screen::isFinishing);
        assertEquals("提交成功", latestToast());

        // The result has to be delivered to the hub by hand here so that the tab can refresh and
        // show the new entry.
        shadowOf(hub).receiveResult(publish, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shown("the new suggestion", () -> row(mine, "借书卡丢了怎么办") != null);
        assertTrue(texts(row(mine, "借书卡丢了怎么办")).contains("希望能在线挂失。"));
    }

    @Test
    public void aSuggestionWithoutTitleIsNotSent() {
        loginAsSeededUser();
        // No PARAMS_MODEL extra is given; the empty-title check is still expected to apply.
        Intent publish = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) screen.findViewById(R.id.etContent)).setText("没有标题");
        rightButton(screen).performClick();
        // Gives any request half a second to happen before checking that none was made.
        idleFor(500);
        assertEquals("请输入标题", latestToast());
        assertFalse(screen.isFinishing());
        // The server still holds just one suggestion for this user, so the untitled one was never
        // sent.
        assertEquals(1, listOf(postToServer("Usercore/my_suggest", "page=1")).size());
    }
}
