package com.belnetix.discussion;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnetix.AppTestCase;
import com.belnetix.R;
import com.belnetix.app.activity.DiscussionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * The 交流讨论 hub and its lists: opens the hub, taps its tabs, finds list rows by their texts.
 */
abstract class DiscussionCase extends AppTestCase {

    protected DiscussionActivity hub;

    /** Logs in as the seeded user and opens the hub once its tabs have come. */
    protected DiscussionActivity openHub() {
        loginAsSeededUser();
        return startHub();
    }

    protected DiscussionActivity startHub() {
        hub = Robolectric.buildActivity(DiscussionActivity.class).setup().get();
        waitFor("the tabs", () -> pager().getAdapter() != null);
        return hub;
    }

    protected ViewPager pager() {
        return (ViewPager) hub.findViewById(R.id.viewPager);
    }

    /** Taps the tab at this position of the type grid and returns its page. */
    protected View tab(int position) {
        GridView grid = (GridView) hub.findViewById(R.id.gridView);
        shown("the tab grid", () -> grid.getChildCount() == 6);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Fragment page = ((FragmentPagerAdapter) pager().getAdapter()).getItem(position);
        shown("tab " + position, () -> page.getView() != null);
        return page.getView();
    }

    /** Waits while letting layout passes run, for conditions on what is drawn. */
    protected static void shown(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static View rightButton(Activity activity) {
        return activity.findViewById(R.id.mHeaderRightView);
    }

    /** The list of a paged reply, e.g. {"result":{"list":[...]}}. */
    protected static JsonArray listOf(String json) {
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list");
    }
}
