/*
 * Shows a paged list of e-books the user has read, loaded through BookAPI one page at a time, and
 * lets the user open or delete an entry. initM builds the refresh view, the list and the recycler
 * view first, because the GTurnPage pager is constructed from those three objects; the pager then
 * picks the page for each request. Pull-to-refresh, load-more and the first load all go through
 * getMyEBook, whose success hands the response to the pager and then redraws the adapter, which
 * holds the same list instance. A tap opens the book's detail screen; a long press asks for
 * confirmation, deletes the record on the server and only then removes the row.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.BookAdapter;
import com.belnetix.model.request.MyReadEBookListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyEBookActivity extends GActivity {
    /**
     * The adapter and the pager are both given this same instance, so it must exist before either
     * of them is built.
     */
    private List list;
    private MAutoLoadMoreRecyclerView recyclerView;
    private BookAdapter adapter;
    private MRefreshViewAble mRefreshViewAble;
    private BookAPI bookAPI;
    private GTurnPage gTurnPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the mRefreshView and recyclerView ids that initRecyclerView
        // looks up.
        setContentView(R.layout.activity_my_e_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("我看过的电子书");
        // Must run before the pager is built, since it creates list, recyclerView and
        // mRefreshViewAble, which GTurnPage takes as arguments.
        initRecyclerView();
        bookAPI = new BookAPI(this);
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
        // First load; the pager decides which page number it is.
        getMyEBook();
    }

    private void initRecyclerView() {

        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getMyEBook();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(this);
        mRefreshViewAble.setEmptyView(mEmptyView);
        // Created once here and passed unchanged to both the adapter and the pager.
        list = new ArrayList();

        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        // Turns on load-more, which calls the listener set below to fetch the next page.
        recyclerView.enableAutoLoadView(true);
        adapter = new BookAdapter(this, list);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                MyReadEBookListModel.ResultEntity.ListEntity model = (MyReadEBookListModel.ResultEntity.ListEntity) o;
                Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                // The numeric id is sent as a string by appending an empty string, e.g. id 42
                // becomes "42".
                intent.putExtra("params_book_id", model.getId() + "");
                intent.putExtra("params_model", BookDetailActivity.MODEL_BOOK_DETAIL);
                goActivity(intent);
            }
        });

        adapter.setOnItemLongClickListener(new MRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, Object o, int position) {
                MyReadEBookListModel.ResultEntity.ListEntity model = (MyReadEBookListModel.ResultEntity.ListEntity) o;
                delBook(model.getId() + "", position);
                // Returning true consumes the long press once the delete prompt has started.
                return true;
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getMyEBook();
            }
        });

    }

    private void getMyEBook() {
        // Asked before every request, so refresh, load-more and the first load share this one path
        // and differ only in the page the pager returns.
        int page = gTurnPage.getNextPage();
        bookAPI.getMyReadEBookList(page, MyReadEBookListModel.class, new MHttpResponseImpl() {


            @Override
            public void onSuccessResult(int code, Object result) {
                // The pager takes the raw response first; the redraw must follow so the adapter
                // shows the shared list as it now stands.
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
                // Ends the pager's loading state alongside the progress dialog; it sits in
                // onFinish rather than onSuccessResult, so it does not depend on a successful
                // result.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }


    /**
     * The row is captured when the dialog opens and removed where it stands when the delete
     * succeeds, so a refresh or load-more in between does not drop a different row.
     */
    private void delBook(final String id, final int position) {
        final Object item = adapter.getItem(position);
        final MDialog mDialog = new MDialog(this);
        mDialog.setMsg("是否要删除该记录？");
        mDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, and nothing is sent unless the user
                // confirms with yes.
                mDialog.dismiss();
                bookAPI.delMyReadEBookList(id, StatusModel.class, new MHttpResponseImpl() {
                    @Override
                    public void onSuccessResult(int code, Object result) {
                        adapter.removeItem(list.indexOf(item));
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
                    }
                });
            }
        });
        mDialog.show();
    }

}
