/*
 * Shows a paged news list for one news class, taken from the int extra PARAMS_INT_CLASS_ID, with
 * an advertisement header above the rows. initRecyclerView builds the list, refresh view and
 * recycler view that GTurnPage is then built from, and it attaches the ad header to the adapter
 * before the adapter is set. A pull-to-refresh reloads both the news list and the ads, while
 * load-more fetches only the next news page. The ad header receives the activity's onResume and
 * onPause calls.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.IndexAdapter;
import com.belnetix.app.view.ADHeaderView;
import com.belnetix.model.request.ADModel;
import com.belnetix.model.request.NewsListModel;
import com.belnetix.net.api.AppAPI;
import com.belnetix.net.api.NewsAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends GActivity {


    /**
     * Key for the int class id; when the extra is missing, getNewsList sends 0.
     */
    public static final String PARAMS_INT_CLASS_ID = "params_int_class_id";
    private List list;
    private MAutoLoadMoreRecyclerView recyclerView;
    private IndexAdapter adapter;
    private MRefreshViewAble mRefreshViewAble;
    private ADHeaderView adHeaderView;
    private NewsAPI newsAPI;
    private GTurnPage gTurnPage;
    private AppAPI appAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the e-book list layout, which supplies the mRefreshView and recyclerView ids
        // looked up below.
        setContentView(R.layout.activity_my_e_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("新闻分类");
        initRecyclerView();
        newsAPI = new NewsAPI(this);
        appAPI = new AppAPI(this);
        // Built after initRecyclerView, since it needs list, recyclerView and mRefreshViewAble
        // from there.
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
        getNewsList();
        // Ads are fetched apart from the news pages and never go through the pager.
        getAD();
    }

    @Override
    public void onResume() {
        super.onResume();
        adHeaderView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adHeaderView.onPause();
    }

    private void initRecyclerView() {

        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getNewsList();
                // Refresh reloads the ads as well; load-more below reloads only news.
                getAD();
            }
        });
        list = new ArrayList();

        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.enableAutoLoadView(true);
        adapter = new IndexAdapter(this, list);
        // Selects IndexAdapter's news mode before the adapter is attached to the view.
        adapter.setModel(IndexAdapter.MODEL_NEWS);
        recyclerView.setMRecyclerViewAdapter(adapter);
        adHeaderView = new ADHeaderView(this);
        // The header is set before setAdapter, so the adapter already has it when the view first
        // binds.
        adapter.setHeaderView(adHeaderView.getView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // An exception from the cast or the launch is printed and the tap ignored, so it
                // does not crash the screen.
                try {
                    NewsListModel.ResultEntity.ListEntity model = (NewsListModel.ResultEntity.ListEntity) o;
                    Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.PARAMS_NEWS_ID, model.getId() + "");
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getNewsList();
            }
        });


    }


    private void getNewsList() {
        int page = gTurnPage.getNextPage();
        // Read from the intent on each call; with no extra the id is 0 and is sent as "0".
        int cid = getIntent().getIntExtra(PARAMS_INT_CLASS_ID, 0);
        newsAPI.getNewsList(cid + "", page, NewsListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                gTurnPage.setObject(result);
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
                // Releases the pager's loading state here rather than in onSuccessResult, so it
                // does not depend on a successful result.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    private void getAD() {
        // No onPrepare or onFinish here, so loading ads shows no progress dialog and leaves the
        // pager untouched.
        appAPI.getAD(ADModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                ADModel model = (ADModel) result;
                // Only the result part of the response is handed to the header.
                adHeaderView.setData(model.getResult());
            }
        });
    }


}
