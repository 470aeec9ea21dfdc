package com.belnetix.discussion;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnetix.R;
import com.belnetix.app.activity.MyConsultingActivity;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.google.gson.JsonObject;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 在线咨询 (the hub's second tab) and 我发布的咨询. */
public class ConsultingTest extends DiscussionCase {

    private View page;
    private View header;

    private void openConsulting() {
        openHub();
        page = tab(1);
        GAutoViewPager carousel = (GAutoViewPager) page.findViewById(R.id.viewPager);
        shown("the counselors", () -> carousel.getAdapter().getCount() == 3);
        header = (View) carousel.getParent();
    }

    private String ask(String question) {
        ((EditText) page.findViewById(R.id.etContent)).setText(question);
        page.findViewById(R.id.inputView).findViewById(R.id.tvConfirm).performClick();
        waitFor("the reply", () -> latestToast() != null);
        return latestToast();
    }

    /** The seeded user's question with this text, as the server holds it. */
    private JsonObject myQuestion(String question) {
        for (Object item : listOf(postToServer("Usercore/my_consult", "page=1"))) {
            JsonObject row = (JsonObject) item;
            if (row.get("content").getAsString().equals(question)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theQuestionGoesToTheCounselorOnScreen() {
        openConsulting();
        assertEquals("王老师", text(header, R.id.tvTitle));
        assertEquals("资深馆员，擅长阅读规划与书目推荐。", text(header, R.id.tvContent).trim());
        GAutoViewPager carousel = (GAutoViewPager) header.findViewById(R.id.viewPager);
        carousel.setCurrentItem(1, false);
        shown("the second counselor", () -> "李老师".equals(text(header, R.id.tvTitle)));
        assertEquals("信息检索专家，帮你快速找到需要的资料。", text(header, R.id.tvContent).trim());

        for (int i = 0; i < carousel.getChildCount(); i++) {
            View shownPage = carousel.getChildAt(i);
            if (shownPage.getLeft() == carousel.getScrollX()) {
                shownPage.findViewById(R.id.ivIcon).performClick();
            }
        }
        Intent photo = shadowOf(hub).getNextStartedActivity();
        assertEquals(MImageViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("param_image_position", -1));
        assertEquals(3, photo.getStringArrayListExtra("param_image_list").size());
        Robolectric.buildActivity(MImageViewActivity.class, photo).setup();

        assertEquals("提交成功", ask("怎么借阅古籍？"));
        assertEquals("", ((EditText) page.findViewById(R.id.etContent)).getText().toString());
        assertEquals(2, myQuestion("怎么借阅古籍？").get("counselor_id").getAsInt());

        RecyclerView answers = (RecyclerView) page.findViewById(R.id.recyclerView);
        answers.scrollToPosition(2);
        shown("the answered questions", () -> row(answers, "怎么检索外文期刊？") != null);
        assertTrue(texts(answers).contains("咨询师回答：可以通过图书馆主页的数据库导航进入外文数据库。"));
    }

    @Test
    public void anEmptyQuestionShowsTheServersMessage() {
        openConsulting();
        assertEquals("请输入咨询内容", ask(""));
        assertEquals(2, listOf(postToServer("Usercore/my_consult", "page=1")).size());
    }

    @Test
    public void myConsultationsPageAndRefresh() throws Exception {
        loginAsSeededUser();
        for (int i = 1; i <= 19; i++) {
            postToServer("consult/do_consult", "counselor_id=1&content=问题" + i);
        }
        MyConsultingActivity mine = Robolectric.buildActivity(MyConsultingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        shown("page 1", () -> row(list, "问题19") != null);
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, "问题19")).contains("暂未回答"));

        list.scrollToPosition(20);
        shown("page 2", () -> list.getAdapter().getItemCount() == 21 + 1 && row(list, "怎么检索外文期刊？") != null);
        assertTrue(texts(row(list, "怎么检索外文期刊？")).contains("咨询类别：文献检索"));

        postToServer("consult/do_consult", "counselor_id=3&content=新的问题");
        pullToRefresh(mine.findViewById(R.id.mRefreshView));
        list.scrollToPosition(0);
        shown("the refreshed page", () -> row(list, "新的问题") != null);
        assertEquals(20 + 1, list.getAdapter().getItemCount());
    }
}
