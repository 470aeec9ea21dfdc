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
import com.belnetix.stubserver.LibraryApi;
import com.belnetix.stubserver.LibraryData;
import com.belnetix.stubserver.LibraryServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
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

    /**
     * What a pull far enough down ends in: the refresh layout's handler starts the refresh (the
     * drag itself animates the header, which never settles on the paused looper).
     */
    protected static void pullToRefresh(View refreshView) throws Exception {
        PtrFrameLayout frame = (PtrFrameLayout) ((MRefreshViewAble) refreshView).getRefreshViewInstance();
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    /** The list of a paged reply, e.g. {"result":{"list":[...]}}. */
    protected static JsonArray listOf(String json) {
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list");
    }

    /** The stand-in server's state, for what no endpoint shows. */
    protected LibraryData serverData() throws Exception {
        Field api = LibraryServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Field data = LibraryApi.class.getDeclaredField("d");
        data.setAccessible(true);
        return (LibraryData) data.get(api.get(server));
    }
}
