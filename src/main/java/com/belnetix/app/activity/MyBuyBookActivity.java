/*
 * Lists the books the user applied to buy, page by page, and opens a book's detail screen on tap.
 * initM builds the list views first, then hands the list, the recycler view and the refresh view
 * to a GTurnPage. That pager supplies the page number for each request and receives each response.
 * Pull-to-refresh and load-more both call getMyBookList, whose callbacks show progress, pass the
 * response to the pager, redraw the adapter and finally tell the pager the load is over.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.MyBuyBookAdapter;
import com.belnetix.model.request.MyReadEBookListModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GTurnPage;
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
 * 我的购买
 */
public class MyBuyBookActivity extends GActivity {

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private MyBuyBookAdapter adapter;
    private BookAPI bookAPI;
    private List list;
    /**
     * Created in initM from list, recyclerView and mRefreshViewAble, so it must be built after
     * initRecyclerView has set all three.
     */
    private GTurnPage gTurnPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_e_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("我申请购买的书");

        initRecyclerView();
        bookAPI = new BookAPI(this);

        // Must come before getMyBookList, which calls gTurnPage.getNextPage and would otherwise
        // find the field null.
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);


        getMyBookList();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);

        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getMyBookList();
            }
        });

        MEmptyView mEmptyView = new MEmptyView(this);
        // Unlike the comment screen, this list attaches its empty view to the refresh view.
        mRefreshViewAble.setEmptyView(mEmptyView);
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);// 可改善一些性能
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);// 是否启动自动加载更多
        adapter = new MyBuyBookAdapter(this, list);
        recyclerView.setMRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // The cast expects the list to hold MyReadEBookListModel.ResultEntity.ListEntity
                // items, which are the entries the pager adds from each response.
                MyReadEBookListModel.ResultEntity.ListEntity model =
                    (MyReadEBookListModel.ResultEntity.ListEntity) adapter.getItem(position);

                Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                // The key text matches LookCommentActivity.PARAMS_BOOK_ID, and concatenating with
                // an empty string turns the id into text, so 42 becomes "42".
                intent.putExtra("params_book_id", "" + model.getId());
                intent.putExtra("params_model", BookDetailActivity.MODEL_BOOK_DETAIL);
                goActivity(intent);
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getMyBookList();
            }
        });

    }

    private void getMyBookList() {

        // The page number is taken from the pager before the request, so the same method serves
        // the first load, a refresh and load-more.
        int page = gTurnPage.getNextPage();
        bookAPI.getMyApplyForBuyBookList(page, MyReadEBookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {

                // The pager gets the raw response; notifyDataSetChanged then redraws from the list
                // it was given.
                gTurnPage.setObject(response);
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
                // Runs in onFinish after hideProgress, telling the pager this request is over.
                gTurnPage.loadListViewDataFinish();
            }
        });

    }

}
