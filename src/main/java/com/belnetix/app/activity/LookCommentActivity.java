/*
 * Shows the comments for one book, identified by the PARAMS_BOOK_ID extra. initM builds the
 * pull-to-refresh list, creates BookAPI and calls getData, and each refresh gesture calls getData
 * again. A successful response fills a header view with the whole model and replaces the list's
 * contents with its single result object before the adapter redraws. Auto load-more is switched
 * off, so a refresh is the only thing that triggers another request after the first.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.CommentAdapter;
import com.belnetix.app.view.LookCommentHeaderView;
import com.belnetix.model.request.LookBorrowBookCommentModel;
import com.belnetix.net.api.BookAPI;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评价
 */
public class LookCommentActivity extends GActivity {
    /**
     * Key for the book id extra, read with getStringExtra each time getData runs; a caller that
     * stores the id as another type gets null here.
     */
    public static final String PARAMS_BOOK_ID = "params_book_id";

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private CommentAdapter adapter;
    private BookAPI bookAPI;
    private LookCommentHeaderView lookCommentHeaderView;
    /**
     * Raw list handed to CommentAdapter; getData clears and refills it before each
     * notifyDataSetChanged.
     */
    private List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_e_book);
    }
    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("查看评价");


        // initRecyclerView runs before bookAPI exists, but its refresh listener only calls getData
        // on a later gesture, after the next line has set bookAPI.
        initRecyclerView();
        bookAPI = new BookAPI(this);
        getData();
    }
    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);

        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getData();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(this);
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);// 可改善一些性能
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(false);// 是否启动自动加载更多
        adapter = new CommentAdapter(this, list);
        recyclerView.setMRecyclerViewAdapter(adapter);

        // The header is set on the adapter before the adapter is attached, and getData fills it
        // later through setData.
        lookCommentHeaderView= new LookCommentHeaderView(this);
        adapter.setHeaderView(lookCommentHeaderView.getView());

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
            }
        });

    }
    private void getData(){
        // The id is read from the intent on every call, so each refresh requests the book the
        // intent currently names.
        String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        bookAPI.getLookBorrowBookComment(id, LookBorrowBookCommentModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {
                LookBorrowBookCommentModel model = (LookBorrowBookCommentModel) response;
                lookCommentHeaderView.setData(model);
                // Clearing first keeps refreshes from stacking rows: the list ends with exactly
                // one element, the result object, so after three refreshes it still holds one.
                list.clear();
                list.add(model.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFinish() {
                // Hides the progress and closes the pull-to-refresh indicator, so a refresh
                // gesture does not leave the spinner showing.
                super.onFinish();
                hideProgress();
                mRefreshViewAble.refreshComplete();
            }
        });
    }
}
