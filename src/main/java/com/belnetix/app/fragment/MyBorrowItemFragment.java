/*
 * Shows a paged list of the user's borrow records for one status and lets rows be deleted.
 * onActivityCreated builds the refresh view, recycler view and adapter around one shared list. It
 * then hands that same list and those views to a GTurnPage, which getMyBorrowList uses to pick the
 * page number and to take each response. Pull-to-refresh, scroll-to-bottom loading and onResume
 * all go through getMyBorrowList. delBorrowItem asks for confirmation before calling the delete
 * API and removing the row.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.MyBorrowItemAdapter;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.model.request.MyBorrowListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's borrow records for one borrow status, chosen by the PARAMS_BORROW_STATUS
 * argument; rows open the book detail screen and can be deleted through a confirm dialog.
 */
public class MyBorrowItemFragment extends GFragment {
    /**
     * Argument key for the borrow status int that getMyBorrowList sends with every page request;
     * callers must use this constant as the key.
     */
    public static final String PARAMS_BORROW_STATUS = "params_position";

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private MyBorrowItemAdapter adapter;

    private BookAPI bookAPI;
    /**
     * Backing list passed to both the adapter and gTurnPage; the adapter is notified only after
     * gTurnPage.setObject, so both must hold this same instance.
     */
    private List list;
    private GTurnPage gTurnPage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared header is taken out of this fragment's root view whether or not the views
        // below are rebuilt.
        mHeaderViewAble.removeFromRootView(getMRootView());

        // When isSaveCache() is true, none of the views, the API or the page helper are created
        // here, which leaves gTurnPage null; onResume checks for that.
        if (!isSaveCache()) {
            initRecyclerView();
            bookAPI = new BookAPI(getMContext());
            // Must run after initRecyclerView, which assigns list, recyclerView and
            // mRefreshViewAble; created earlier, it would be given nulls.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);

            // Requests the first page; the listeners set up in initRecyclerView only fire later,
            // once bookAPI and gTurnPage exist.
            getMyBorrowList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // 从评价页返回时重新加载第一页，刚评价的记录才会显示“查看评价”
        if (gTurnPage != null && !list.isEmpty()) {
            // The null check covers a fragment that skipped initialization. The empty check keeps
            // the first resume, which follows onActivityCreated's own request, from sending a
            // second one. Refresh status is set before fetching so the request is a reload rather
            // than the next page.
            mRefreshViewAble.setIsRefreshStatus(true);
            getMyBorrowList();
        }
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View refreshView) {
                getMyBorrowList();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(getMContext());
        mRefreshViewAble.setEmptyView(mEmptyView);
        // Created here, before the adapter, so the adapter and later gTurnPage share this one
        // instance.
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);
        adapter = new MyBorrowItemAdapter(getMContext(), list);
        adapter.setFragment(this);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getMyBorrowList();
            }
        });
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object mItem, int position) {
                // The row is read through the adapter by position rather than from mItem; each
                // entry in list is expected to be a ListEntity for this cast to hold.
                MyBorrowListModel.ResultEntity.ListEntity model = (MyBorrowListModel.ResultEntity.ListEntity) adapter.getItem(position);

                Intent intent = new Intent(getMContext(), BookDetailActivity.class);
                // The book id goes out as a String extra, so a numeric id of 12 becomes "12".
                intent.putExtra("params_book_id", "" + model.getBook_id());
                intent.putExtra("params_model", BookDetailActivity.MODEL_BOOK_DETAIL);
                goActivity(intent);
            }
        });
    }


    private void getMyBorrowList() {
        int pageNumber = gTurnPage.getNextPage();
        // Read on each request: a missing arguments bundle and a missing key both fall back to
        // status 4.
        int borrowStatus = getArguments() == null ? 4 : getArguments().getInt(MyBorrowItemFragment.PARAMS_BORROW_STATUS, 4);
        bookAPI.getMyBorrow(borrowStatus, pageNumber, MyBorrowListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                // The response is handed to gTurnPage first; only then is the adapter notified, so
                // it redraws from the updated shared list.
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

                // Ends gTurnPage's loading state in onFinish, alongside hiding the progress
                // dialog, rather than only on success.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    /**
     * Shows a confirm dialog. Only when yes is clicked is the record deleted by borrowId. The row
     * at position is removed from the adapter only after the server reports success.
     */
    public void delBorrowItem(final String borrowId, final int position) {
        final MDialog mDialog = new MDialog(getMContext());
        mDialog.setMsg("是否要删除该记录？");
        mDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                bookAPI.delMyBorrow(borrowId, StatusModel.class, new MHttpResponseImpl() {
                    @Override
                    public void onSuccessResult(int requestCode, Object object) {
                        MToastUtil.show(getMContext(), "删除成功");
                        // position was captured when the dialog was built, and the row is removed
                        // in place without reloading any page.
                        adapter.removeItem(position);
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

                        // A delete also ends gTurnPage's loading state, just as a page load does.
                        gTurnPage.loadListViewDataFinish();
                    }
                });
            }
        });
        mDialog.show();
    }
}
