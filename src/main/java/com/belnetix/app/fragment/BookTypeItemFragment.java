/*
 * Shows one book category as a paged list, loading either physical books or e-books for a category
 * id taken from the fragment arguments. onActivityCreated builds the recycler and refresh views,
 * then the GTurnPage pager and the BookAPI client, and starts the first load. The first load, each
 * refresh and each load-more call getDataList, which reads the arguments again every time, gets
 * the next page from the pager and picks the endpoint. Replies go back into the pager, which
 * shares the adapter's list, and a tapped row opens the book detail screen.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.BookAdapter;
import com.belnetix.app.activity.BookDetailActivity;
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
 * @packageName: com.belnetix.app.fragment
 * @description: 图书分类列表
 */
public class BookTypeItemFragment extends GFragment {

    /**
     * Bundle keys for the category id string and for an int index; 0 selects physical books and
     * any other value selects e-books.
     */
    public static final String PARAMS_BOOK_CLASS_ID = "params_book_class_id";
    public static final String PARAMS_INT_POSITION = "params_int_position";
    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private List list;
    private BookAPI bookAPI;
    private GTurnPage gTurnPage;
    private BookAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.removeFromRootView(getMRootView());
        if (!isSaveCache()) {
            initRecyclerView();
            // Must come after initRecyclerView, which assigns the list and the views the pager is
            // built from.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
            bookAPI = new BookAPI(getMContext());

            getDataList();
        }
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getDataList();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(getMContext());
        mRefreshViewAble.setEmptyView(mEmptyView);

        // Created here so that the adapter and the pager get the same list instance.
        list = new ArrayList();

        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);
        adapter = new BookAdapter(getMContext(), list);
        adapter.setModel(BookAdapter.MODEL_BOOK_TYPE_ITEM);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                try {
                    // A row that is not a book entry makes the cast throw; the catch only logs it,
                    // so the tap is ignored. The detail screen gets the id as a string plus the
                    // book-detail mode constant.
                    BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity) object;
                    Intent intent = new Intent(getMContext(), BookDetailActivity.class);
                    intent.putExtra("params_book_id", model.getId() + "");
                    intent.putExtra("params_model", BookDetailActivity.MODEL_BOOK_DETAIL);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View v) {
                getDataList();
            }
        });
    }


    private void getDataList() {
        int page = gTurnPage.getNextPage();
        // Defaults when the fragment has no arguments: an empty class id and position 0, which
        // loads physical books. If there are arguments but no class id key, Bundle.getString
        // returns null.
        String classId = "";
        int position = 0;
        if (!MStringUtil.isObjectNull(getArguments())) {
            classId = getArguments().getString(PARAMS_BOOK_CLASS_ID);
            position = getArguments().getInt(PARAMS_INT_POSITION, 0);
        }
        // Example: PARAMS_INT_POSITION 0 calls getEntityBook, while 1 or 2 calls getEBook; both
        // get the same page and class id.
        if (position == 0) {
            getBookList(page, classId);
        } else {
            getEBookList(page, classId);
        }
    }

    /**
     * Loads one e-book page for classId. The parsed BookListModel goes to the pager before the
     * adapter redraws, and onFinish hides the progress and calls the pager's
     * loadListViewDataFinish.
     */
    private void getEBookList(int page, String classId) {
        bookAPI.getEBook(classId, page, BookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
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
                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    /**
     * Same flow as getEBookList but on the physical-book endpoint, with the same model class, so
     * both kinds of list fill one adapter.
     */
    private void getBookList(int page, String classId) {
        bookAPI.getEntityBook(classId, page, BookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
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
                gTurnPage.loadListViewDataFinish();
            }
        });
    }
}
