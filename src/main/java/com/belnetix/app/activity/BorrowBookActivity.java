/*
 * Shows a grid of borrowable books under a header view that holds book categories and ads. initM
 * builds the grid, then starts the category and ad requests. The category request's onFinish
 * starts the book-list request, so the list loads after the header request ends, whether or not
 * that request returned data. Pull-to-refresh repeats both header requests, and load-more asks for
 * another page. The same list object is handed to both the adapter and GTurnPage, so after each
 * page the adapter is only notified and never rebound.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belnetix.R;
import com.belnetix.adapter.BorrowBookAdapter;
import com.belnetix.app.view.BorrowBookHeaderView;
import com.belnetix.model.request.ADModel;
import com.belnetix.model.request.BookClassifyModel;
import com.belnetix.model.request.BookListModel;
import com.belnetix.net.api.AppAPI;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreGridView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  图书借阅
 *
 */
public class BorrowBookActivity extends GActivity {

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreGridView gridView;
    /**
     * Raw list created once in initGridView; the adapter and GTurnPage both keep this reference,
     * so it must stay the same instance for the grid to reflect new pages.
     */
    private List list;
    private BorrowBookAdapter adapter;
    private GTurnPage gTurnPage;

    private BookAPI bookAPI;
    private AppAPI appAPI;

    private BorrowBookHeaderView borrowBookHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("图书借阅");
        initGridView();
        // GTurnPage has to be built after initGridView, because it takes the list, grid and
        // refresh view that method assigns; building it earlier would pass nulls.
        gTurnPage = new GTurnPage(list, gridView, mRefreshViewAble);
        bookAPI = new BookAPI(this);
        appAPI = new AppAPI(this);

        // Both requests start together and fill different parts of the header, so their callbacks
        // may arrive in either order.
        getBookClass();
        getAD();
    }

    @Override
    protected void onResume() {
        super.onResume();
        borrowBookHeaderView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        borrowBookHeaderView.onPause();
    }

    private void initGridView(){
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                // A refresh reloads only the header here; the book list follows from
                // getBookClass's onFinish rather than being requested directly.
                getBookClass();
                getAD();
            }
        });

        new MEmptyView(this);

        list = new ArrayList();
        gridView = (MAutoLoadMoreGridView) findViewById(R.id.gridView);
        gridView.enableAutoLoadView(false);
        adapter = new BorrowBookAdapter(this, list);
        borrowBookHeaderView = new BorrowBookHeaderView(this);
        gridView.addHeaderView(borrowBookHeaderView.getView());
        gridView.setAdapter(adapter);
        gridView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getBookList();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The grid passes the data index and leaves header taps out, so position
                    // indexes the adapter directly.
                    BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity)
                            adapter.getItem(position);

                    Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                    // The id is turned into a String by concatenation, so a numeric id of 42 is
                    // sent as "42".
                    intent.putExtra("params_book_id", "" + model.getId());
                    goActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page sorted by time, with both filter arguments null, and shows progress while
     * it runs.
     */
    private void getBookList(){
        // GTurnPage gives the page and receives each result through setObject.
        bookAPI.getBookList(null, null, BookAPI.SORT_TYPE_TIME, gTurnPage.getNextPage(), BookListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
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
                // Resetting the paging helper and footer here rather than in onSuccessResult means
                // they are reset whether or not onSuccessResult ran.
                super.onFinish();
                hideProgress();
                gTurnPage.loadListViewDataFinish();
                gridView.showLoadingMoreView();
            }
        });
    }

    private void getBookClass(){
        bookAPI.getBookClassify(BookClassifyModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                BookClassifyModel model = (BookClassifyModel) object;
                borrowBookHeaderView.setData(model);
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
                // Starting the list here makes the first page wait for the category call to end;
                // both the first load and a refresh depend on this chain.
                getBookList();
            }
        });
    }

    private void getAD(){
        // The ad request shows no progress; only a successful result changes the header's ad area.
        appAPI.getAD(ADModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                ADModel model = (ADModel) object;
                borrowBookHeaderView.setDataAD(model.getResult());
            }
        });
    }
}
