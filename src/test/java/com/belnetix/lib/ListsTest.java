/*
 * Tests two parts of the list library. First, MRecyclerViewAdapter with a header: the header takes
 * adapter position 0, so data item i sits at adapter position i + 1, and click and long-click
 * callbacks get the data index while the header gives none. Second, the load-more footer of the
 * RecyclerView, ListView and GridView variants. Each of the three views gets a fresh PagedList
 * whose load() asks the next page from GTurnPage, fetches it through SuggestionAPI, hands the
 * reply back and notifies the adapter, with busy telling loaded() when the request has ended.
 * scrollToEnd() scrolls to the top and then to the bottom, so each call reaches the end anew and
 * can start a load.
 */
package com.belnetix.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetix.AppTestCase;
import com.belnetix.model.request.SuggestionListModel;
import com.belnetix.net.api.SuggestionAPI;
import com.belnetix.util.GTurnPage;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreAble;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreGridView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreListView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * MRecyclerViewAdapter's header rule, and the load-more footer of the three MAutoLoadMore views as
 * GTurnPage drives them over a paged list from the stand-in server.
 */
public class ListsTest extends AppTestCase {

    /** One TextView row per item. */
    static class RowAdapter extends MRecyclerViewAdapter<RecyclerView.ViewHolder> {
        /**
         * The list is taken raw and is shared with the caller, so additions to it show after a
         * notify.
         */
        RowAdapter(Context context, List list) {
            super(context, list);
        }

        protected int getItemViewLayoutId() {
            // simple_list_item_1 is a single TextView, which is why the bind step casts the item
            // view straight to TextView.
            return android.R.layout.simple_list_item_1;
        }

        protected RecyclerView.ViewHolder getViewHolder(View itemView) {
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        protected void onBindViewHolderData(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(getItem(position)));
        }
    }

    /**
     * Attaching the view to a started activity and idling lets it lay out, so that row() finds
     * holders.
     */
    private static Activity host(View view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        idleFor(100);
        return activity;
    }

    /**
     * Only for positions that are bound: findViewHolderForAdapterPosition gives null otherwise and
     * this then throws.
     */
    private static View row(RecyclerView view, int adapterPosition) {
        return view.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void headerTakesTheFirstRowWithoutAnIndexOrAClick() {
        Context context = RuntimeEnvironment.getApplication();
        MAutoLoadMoreRecyclerView view = new MAutoLoadMoreRecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        // A copy in an ArrayList, because removeItem changes the list and Arrays.asList alone has
        // a fixed size.
        RowAdapter adapter = new RowAdapter(context, new ArrayList<String>(Arrays.asList("a", "b", "c")));
        TextView header = new TextView(context);
        header.setText("header");
        adapter.setHeaderView(header);
        view.setAdapter(adapter);
        final List<String> taps = new ArrayList<String>();
        adapter.setOnItemClickListener((v, item, position) -> taps.add(item + "@" + position));
        adapter.setOnItemLongClickListener((v, item, position) -> taps.add("long " + item + "@" + position));
        host(view);

        assertEquals(Arrays.asList("header", "a", "b", "c"), texts(view));
        // Adapter position 0 is the header, so this tap records nothing; position 2 is "b",
        // reported with data index 1.
        row(view, 0).performClick();
        row(view, 2).performClick();
        row(view, 3).performLongClick();
        assertEquals(Arrays.asList("b@1", "long c@2"), taps);
        assertEquals("a", adapter.getItem(0));
        // Only data indexes 0 to 2 exist; index 3 gives null.
        assertNull(adapter.getItem(3));

        adapter.removeItem(0);
        // Gives the removal time to be laid out before the rows are read again.
        idleFor(1000);
        assertEquals(Arrays.asList("header", "b", "c"), texts(view));
        row(view, 1).performClick();
        // With "a" gone, "b" is data index 0 at adapter position 1.
        assertEquals("b@0", taps.get(2));
    }

    /** The list a screen would show, paged by GTurnPage from Usercore/my_suggest. */
    private static class PagedList {
        /**
         * Both the adapter and GTurnPage hold this same list.
         */
        final List list = new ArrayList();
        /** page asked, with the footer's text at that moment */
        final List<String> loads = new ArrayList<String>();
        GTurnPage turnPage;
        Runnable notify;
        View view;
        /**
         * Set when a request starts and cleared in onFinish, which runs on success and on failure
         * alike.
         */
        boolean busy;

        void load() {
            int page = turnPage.getNextPage();
            // The footer text is taken before the request; null means no footer is shown, as on
            // the very first load.
            loads.add(page + " " + footerText(view));
            busy = true;
            new SuggestionAPI(RuntimeEnvironment.getApplication()).getSuggestionList(false, page,
                    SuggestionListModel.class, new MHttpResponseImpl() {
                        @Override
                        public void onSuccessResult(int code, Object model) {
                            // GTurnPage gets the parsed page before the adapter is told to redraw.
                            turnPage.setObject(model);
                            notify.run();
                        }

                        @Override
                        public void onFinish() {
                            // In onFinish, so the footer is reset after a failed page as well.
                            turnPage.loadListViewDataFinish();
                            busy = false;
                        }
                    });
        }

        void loaded() {
            waitFor("page " + loads, () -> !busy);
            // Lets the footer and rows update after the reply.
            idleFor(100);
        }
    }

    @Test
    public void footerFollowsThePagesInAllThreeViews() {
        loginAsSeededUser();
        // 21 more suggestions of this user: page 1 is full (20), page 2 is not
        for (int i = 0; i < 21; i++) {
            postToServer("Suggest/do_suggest", "title=t" + i + "&content=c" + i);
        }
        Context context = RuntimeEnvironment.getApplication();
        MAutoLoadMoreRecyclerView recycler = new MAutoLoadMoreRecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        MAutoLoadMoreListView listView = new MAutoLoadMoreListView(context);
        MAutoLoadMoreGridView gridView = new MAutoLoadMoreGridView(context);
        // Two columns, so the grid's rows are not the same as the list's.
        gridView.setNumColumns(2);
        for (MAutoLoadMoreAble view : Arrays.asList(recycler, listView, gridView)) {
            String name = view.getClass().getSimpleName();
            // Clearing toasts keeps the later check from seeing a toast left by the previous view.
            ShadowToast.reset();
            final PagedList paged = new PagedList();
            if (view == recycler) {
                RowAdapter adapter = new RowAdapter(context, paged.list);
                recycler.setAdapter(adapter);
                paged.notify = adapter::notifyDataSetChanged;
            } else {
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, paged.list);
                ((AbsListView) view).setAdapter(adapter);
                paged.notify = adapter::notifyDataSetChanged;
            }
            // GTurnPage is given the shared list and the view whose footer it drives; the third
            // argument is null here.
            paged.turnPage = new GTurnPage(paged.list, view, null);
            paged.view = (View) view;
            view.enableAutoLoadView(true);
            // Reaching the end calls load(), the same path as the first load below.
            view.setOnMLoadingMoreListener(v -> paged.load());
            host((View) view);

            // The first page is loaded by hand; the end has not been reached yet.
            paged.load();
            paged.loaded();
            assertEquals(name, 20, paged.list.size());

            // a full page: reaching the end loads the next; after a failure the footer offers it
            // again, and only a new reach of the end loads it
            GUserMsgUtil.logout(context);
            scrollToEnd(view);
            paged.loaded();
            assertEquals(name, "请先登录", latestToast());
            // After the failure the footer offers "加载更多" instead of staying in the loading state.
            assertEquals(name, "加载更多", footerText((View) view));

            // Logged in again, the next reach of the end asks for page 2 once more.
            loginAsSeededUser();
            scrollToEnd(view);
            paged.loaded();
            assertTrue(name, paged.list.size() > 20);
            scrollToEnd(view);
            assertEquals(name, "没有更多了", footerText((View) view));
            // Three loads in all: page 1 with no footer, then page 2 twice, both while the footer
            // read "加载中..."; the failed attempt did not advance the page, and the last scroll
            // loaded nothing because page 2 was not full.
            assertEquals(name, Arrays.asList("1 null", "2 加载中...", "2 加载中..."), paged.loads);
        }
    }

    /** Scrolls to the top, then down to the last row (a new reach of the end). */
    private static void scrollToEnd(MAutoLoadMoreAble view) {
        // Two passes, top then end, so every call makes a fresh reach of the end even if the view
        // already sat there.
        for (boolean end : new boolean[]{false, true}) {
            if (view instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) view;
                // The last adapter position, whatever that row is.
                recycler.scrollToPosition(end ? recycler.getAdapter().getItemCount() - 1 : 0);
            } else {
                AbsListView list = (AbsListView) view;
                // a ListView selects no unselectable row (its footer): the last data row then
                int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
                // For example, with 22 items and one footer, getCount() is 23 and row 21 is
                // selected.
                list.setSelection(end ? list.getCount() - 1 - footers : 0);
            }
            idleFor(100);
        }
    }

    private static String footerText(View view) {
        // mLoadMoreTitle comes from the library's R; the text is null when that view is missing or
        // not shown.
        View title = view.findViewById(R.id.mLoadMoreTitle);
        return title != null && title.isShown() ? ((TextView) title).getText().toString() : null;
    }
}
