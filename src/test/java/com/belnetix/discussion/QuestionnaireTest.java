/*
 * Tests the poll list shown in the hub's first tab, logged in through openHub(). openPolls() must
 * run first because it sets page and polls, which choose() and the checks read. A vote is checked
 * on screen through the toast and the button text, and on the server either by asking Poll/index
 * again for poll 1 or by reading the last entry of server.getData().votes. The last test checks
 * that a vote with no option, or on a closed poll, changes neither.
 */
package com.belnetix.discussion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnetix.R;
import com.belnetix.stubserver.LibraryData;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 问卷调查: the first tab of the hub. */
public class QuestionnaireTest extends DiscussionCase {
    private static final String OPEN_POLL = "你最希望图书馆增加哪类图书？";
    private static final String CLOSED_POLL = "你通常在什么时间来图书馆？";

    private View page;
    private RecyclerView polls;

    private void openPolls() {
        openHub();
        page = tab(0);
        polls = (RecyclerView) page.findViewById(R.id.recyclerView);
        shown("the polls", () -> row(polls, OPEN_POLL) != null);
    }

    /**
     * The option index is zero-based and is passed as view, position and id alike; choose(4) is
     * the fifth option, which the server records as option_id 5.
     */
    private void choose(int option) {
        ListView options = (ListView) row(polls, OPEN_POLL).findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(option), option, option);
    }

    /** Poll 1 as the server now gives it to the seeded user. */
    private JsonObject openPollOnServer() {
        // Poll 1 is the first entry of page 1 in the server's reply.
        return listOf(postToServer("Poll/index", "page=1")).get(0).getAsJsonObject();
    }

    @Test
    public void votingMarksThePollVotedWithTheServersMessage() {
        openPolls();
        GAutoViewPager banner = (GAutoViewPager) page.findViewById(R.id.viewPager);
        // The banner at the top of the tab is expected to hold three pages.
        shown("the banner", () -> banner.getAdapter().getCount() == 3);

        choose(2);
        row(polls, OPEN_POLL).findViewById(R.id.tvConfirm).performClick();

        waitFor("the vote", () -> "投票成功".equals(latestToast()));
        shown("the voted row", () -> "已投票".equals(text(row(polls, OPEN_POLL), R.id.tvConfirm)));
        JsonObject poll = openPollOnServer();
        // is_comment turns to 1 once the user has voted; the last test expects it to stay 0.
        assertEquals(1, poll.get("is_comment").getAsInt());
        // The third option's total after this vote is expected to be 9.
        assertEquals(9, poll.getAsJsonArray("option").get(2).getAsJsonObject().get("sum").getAsInt());
    }

    @Test
    public void theOtherOptionSendsItsText() throws Exception {
        openPolls();
        choose(4);
        // Picking the fifth option is expected to reveal an input for free text.
        View inputView = page.findViewById(R.id.inputView);
        assertEquals(View.VISIBLE, inputView.getVisibility());

        ((EditText) inputView.findViewById(R.id.etContent)).setText("多买点漫画");
        inputView.findViewById(R.id.tvConfirm).performClick();

        waitFor("the vote", () -> "投票成功".equals(latestToast()));
        // The newest vote is the last one in the server's list.
        LibraryData.Vote vote = server.getData().votes.get(server.getData().votes.size() - 1);
        assertEquals(1, vote.user_id);
        assertEquals(5, vote.option_id);
        assertEquals("多买点漫画", vote.content);
    }

    @Test
    public void aVoteWithNothingChosenOrAClosedPollSendsNothing() throws Exception {
        openPolls();
        row(polls, OPEN_POLL).findViewById(R.id.tvConfirm).performClick();
        // With no option chosen the confirm button only shows a prompt.
        assertEquals("请选择选项1", latestToast());

        // Position 2 brings the closed poll's row into view.
        polls.scrollToPosition(2);
        shown("the closed poll", () -> row(polls, CLOSED_POLL) != null);
        assertEquals("暂时不能参与投票", text(row(polls, CLOSED_POLL), R.id.tvConfirm));
        row(polls, CLOSED_POLL).findViewById(R.id.tvConfirm).performClick();

        // Waits half a second so that any request sent by the taps above would have arrived before
        // the server is checked.
        idleFor(500);
        assertEquals(0, openPollOnServer().get("is_comment").getAsInt());
        // Still just one vote in the server data, so neither tap sent one.
        assertEquals(1, server.getData().votes.size());
    }
}
