/*
 * Home screen fragment that shows a header with ads and news categories above one list, in which
 * news items come first and the most-borrowed books follow. On first creation it builds the list
 * and the three API clients, then fires the category, news and ad requests; pull-to-refresh fires
 * the same three. The news request resets the shared list and, from its onFinish, starts the book
 * request, so books are always appended after news whether the news call succeeded or failed. The
 * book request's onFinish hides the progress indicator and ends the refresh animation.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.IndexAdapter;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.NewsDetailActivity;
import com.belnetix.app.view.IndexHeaderView;
import com.belnetix.model.request.ADModel;
import com.belnetix.model.request.BookListModel;
import com.belnetix.model.request.NewsClassifyModel;
import com.belnetix.model.request.NewsListModel;
import com.belnetix.net.api.AppAPI;
import com.belnetix.net.api.BookAPI;
import com.belnetix.net.api.NewsAPI;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends GFragment {

    /**
     * API clients are built only when the view is not restored from cache; every request method
     * below dereferences them.
     */
    private BookAPI bookAPI;
    private NewsAPI newsAPI;
    private AppAPI appAPI;

    /**
     * Raw list shared with the adapter, holding news entities followed by book entities; it is
     * changed only in response callbacks, each followed by notifyDataSetChanged.
     */
    private List list;
    private IndexAdapter adapter;
    /**
     * Header view that receives the ad and category data, and also every resume and pause of this
     * fragment.
     */
    private IndexHeaderView indexHeaderView;
    private MAutoLoadMoreRecyclerView recyclerView;
    private MRefreshViewAble mRefreshViewAble;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.setTitle(getMContext().getResources().getString(R.string.app_name));
        mHeaderViewAble.hideLeftView();
        // When isSaveCache is true the existing views and loaded data are kept, so nothing is
        // rebuilt or fetched again here.
        if(!isSaveCache()){
            // Must run before the requests, because their callbacks use adapter, list,
            // indexHeaderView and mRefreshViewAble.
            initRecyclerView();
            bookAPI = new BookAPI(getMContext());
            newsAPI = new NewsAPI(getMContext());
            appAPI = new AppAPI(getMContext());
            // The three requests run independently; the list content depends only on getNewsList,
            // which itself chains getBookList.
            getNewsClassify();
            getNewsList();
            getAD();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        indexHeaderView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        indexHeaderView.onPause();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        // A refresh repeats the initial three requests; the refresh animation is ended in
        // getBookList's onFinish, which the news request always reaches through its own onFinish.
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getNewsClassify();
                getNewsList();
                getAD();
            }
        });

        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Auto loading is off: the home list shows only page 0 of news and books and has no
        // load-more handler.
        recyclerView.enableAutoLoadView(false);

        adapter = new IndexAdapter(getMContext(), list);
        //设置模式
        adapter.setModel(IndexAdapter.MODEL_BOOK_NEWS);
        recyclerView.setMRecyclerViewAdapter(adapter);

        indexHeaderView = new IndexHeaderView(getMContext());
        adapter.setHeaderView(indexHeaderView.getView());

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Dispatches on the entity class: news rows open NewsDetailActivity and book rows
                // open BookDetailActivity, each with the numeric id as a string extra, e.g. id 42
                // becomes "42". Any other object opens nothing, and exceptions are printed and
                // swallowed.
                try {
                    Intent intent = new Intent();
                    if(object instanceof NewsListModel.ResultEntity.ListEntity){
                        NewsListModel.ResultEntity.ListEntity model = (NewsListModel.ResultEntity.ListEntity)object;
                        intent.putExtra("params_news_id",""+model.getId());
                        intent.setClass(getMContext(), NewsDetailActivity.class);
                        goActivity(intent);
                    }else if(object instanceof BookListModel.ResultEntity.ListEntity){
                        BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity)object;
                        intent.putExtra("params_book_id",""+model.getId());
                        intent.setClass(getMContext(), BookDetailActivity.class);
                        goActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getBookList() {
        // Requests page 0 of books sorted by borrow count; it is called only from getNewsList's
        // onFinish, so books land after the news rows already in list.
        bookAPI.getBookList(null, null, BookAPI.SORT_TYPE_BORROW_COUNT, 0, BookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
                BookListModel model = (BookListModel) object;
                // A response without model, result or list leaves list unchanged, so only the news
                // rows stay.
                if (MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult()) || MStringUtil.isObjectNull(model.getResult().getList())) {
                    return;
                }
                List<BookListModel.ResultEntity.ListEntity> bookList = model.getResult().getList();
                // Only the first book gets setLabel(true); the others keep their own value.
                if (!MStringUtil.isObjectNull(bookList) && !bookList.isEmpty()) {
                    bookList.get(0).setLabel(true);
                }
                // Appends without clearing; the reset happens in the news callbacks before this
                // request starts.
                list.addAll(bookList);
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
                // Ends the pull-to-refresh animation for the whole refresh cycle, after either
                // success or failure of the book request.
                mRefreshViewAble.refreshComplete();
            }
        });
    }

    private void getNewsList() {
        // Page 0 of news; both success and failure replace the list contents.
        newsAPI.getNewsList(0, NewsListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
                NewsListModel model = (NewsListModel) object;
                // Clearing here, before the books are appended, keeps a refresh from duplicating
                // rows, also when the response holds no news.
                list.clear();
                if (MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult()) || MStringUtil.isObjectNull(model.getResult().getList())) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                List<NewsListModel.ResultEntity.ListEntity> newsList = model.getResult().getList();
                if (!MStringUtil.isObjectNull(newsList) && !newsList.isEmpty()) {
                    // As with books, only the first news item gets setLabel(true).
                    newsList.get(0).setLabel(true);
                }
                list.addAll(newsList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFailure(int flag, Object object) {
                super.onFailure(flag, object);
                list.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the book request always follows the reset of
                // list made by the news callbacks.
                getBookList();
            }
        });
    }

    private void getAD() {
        appAPI.getAD(ADModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
                ADModel model = (ADModel) object;
                // The ad result is handed straight to the header view.
                indexHeaderView.setData(model.getResult());
            }
        });
    }

    private void getNewsClassify() {
        newsAPI.getNewsClassify(NewsClassifyModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
                NewsClassifyModel model = (NewsClassifyModel) object;
                // The whole category model is passed to the header view.
                indexHeaderView.setNewsClassData(model);
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only hides the progress indicator; refresh completion is left to getBookList.
                hideProgress();
            }
        });
    }
}
