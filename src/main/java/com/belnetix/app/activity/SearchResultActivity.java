/*
 * Shows paged search results for a keyword passed in the intent. initRecyclerView builds the list,
 * adapter and listeners. initM then wraps the same list, recycler view and refresh view in a
 * GTurnPage, creates the BookAPI and fetches the first page. Pull-to-refresh and load-more both
 * call getDataList, which asks GTurnPage for a page number, requests books sorted by borrow count,
 * hands the reply to GTurnPage and redraws the adapter. Tapping a row opens the book detail
 * screen, and tapping the title view opens the book request screen.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.BookAdapter;
import com.belnetix.model.request.BookListModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索结果
 */
public class SearchResultActivity extends GActivity {
    /**
     * Intent extra key for the search keyword; SearchActivity fills it from its input field.
     */
    public static String PARAMS_KEYWORD = "params_keyword";// KEY

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private BookAdapter adapter;
    private List list;
    private BookAPI bookAPI;
    private GTurnPage gTurnPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("搜索结果");
        initRecyclerView();
        findViewById(R.id.tvTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ApplyForBookActivity.class);
                goActivity(intent);
            }
        });
        // Needs the list, recycler view and refresh view that initRecyclerView has just created,
        // so it must follow that call. getDataList needs both gTurnPage and bookAPI, so it comes
        // last.
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
        bookAPI = new BookAPI(this);
        getDataList();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View mRefreshView) {
                getDataList();
            }
        });

        MEmptyView mEmptyView = new MEmptyView(this);
        mRefreshViewAble.setEmptyView(mEmptyView);

        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);
        adapter = new BookAdapter(this, list);
        // Puts the shared BookAdapter into its search-book mode.
        adapter.setModel(BookAdapter.MODEL_SEARCH_BOOK);
        // The adapter is given both to the auto-load view and to the standard RecyclerView adapter
        // slot.
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity) data;
                    Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                    // The numeric id is sent as a String by concatenating it with "".
                    intent.putExtra("params_book_id", "" + model.getId());
                    // Tells BookDetailActivity to open in its detail mode.
                    intent.putExtra("params_model", BookDetailActivity.MODEL_BOOK_DETAIL);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View mLoadMoreView) {
                getDataList();
            }
        });
    }

    private void getDataList() {
        // The page to request comes from GTurnPage, which lets refresh and load-more share this
        // method.
        int currentPage = gTurnPage.getNextPage();
        String title = getIntent().getStringExtra(PARAMS_KEYWORD);
        // A missing keyword is sent as an empty string.
        if (MStringUtil.isEmpty(title)) {
            title = "";
        }
        bookAPI.getBookList(title, null, BookAPI.SORT_TYPE_BORROW_COUNT, currentPage, BookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int responseCode, Object object) {
                // GTurnPage takes the raw reply, and the adapter then redraws from the list it
                // shares.
                gTurnPage.setObject(object);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
                // Runs after success and failure alike, ending the refresh or load-more state.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }
}
