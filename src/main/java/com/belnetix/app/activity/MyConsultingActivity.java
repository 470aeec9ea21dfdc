/*
 * Lists the consultations the user posted, one page per request. initM builds the list views,
 * creates ConsultAPI, then builds a GTurnPage over the list, the recycler view and the refresh
 * view before the first getDataList call. Each response goes to the pager before the adapter
 * redraws, and onFinish hides progress and tells the pager the request is over. Refresh and
 * load-more both go through getDataList.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.ConsultingAdapter;
import com.belnetix.model.request.MyConsultListModel;
import com.belnetix.net.api.ConsultAPI;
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
 * 我的咨询
 */
public class MyConsultingActivity extends GActivity {

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private ConsultingAdapter adapter;
    private ConsultAPI consultAPI;
    private List list;
    /**
     * Created in initM after initRecyclerView, because its constructor receives the list and both
     * views that method sets.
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
        mHeaderViewAble.setTitle("我发布的咨询");

        initRecyclerView();
        consultAPI = new ConsultAPI(this);
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
        getDataList();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);

        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                // Pull-to-refresh reloads the first page; the pager closes the indicator.
                getDataList();
            }
        });

        MEmptyView mEmptyView = new MEmptyView(this);
        // The empty view is attached to the refresh view here.
        mRefreshViewAble.setEmptyView(mEmptyView);
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);// 可改善一些性能
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);// 是否启动自动加载更多
        adapter = new ConsultingAdapter(this, list);
        // The adapter's self flag is set before the adapter is handed to the recycler view.
        adapter.setSelf(true);
        recyclerView.setMRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {

            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Load-more fetches the next page.
                getDataList();
            }
        });

    }

    private void getDataList() {

        // The pager is asked for the page number before every request, whether initM, a refresh or
        // load-more made the call.
        int page = gTurnPage.getNextPage();

        consultAPI.getMyConsultList(page, MyConsultListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {
                // The raw response goes to the pager first, and notifyDataSetChanged then redraws
                // from the list.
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
                // Runs after hideProgress in onFinish, telling the pager this request is over.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }
}
