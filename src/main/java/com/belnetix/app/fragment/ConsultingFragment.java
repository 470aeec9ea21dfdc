/*
 * Runs the online consultation screen: a counselor header above a paged list of consultation
 * replies, plus an input box for sending a new question. onActivityCreated builds the list and the
 * header, wires up the confirm button, then creates ConsultAPI and the GTurnPage pager and loads
 * counselors and replies. A pull-to-refresh reloads both lists, while load-more fetches only
 * replies. Sending a question reads the counselor id from the header view and the typed text. The
 * fragment passes its onResume and onPause on to the header view.
 */
package com.belnetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.ConsultingAdapter;
import com.belnetix.app.view.ConsultingHeaderView;
import com.belnetix.model.request.CounselorListModel;
import com.belnetix.model.request.CounselorReplyListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.ConsultAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @packageName: com.belnetix.app.fragment
 * @description: 在线咨询列表
 */

public class ConsultingFragment extends GFragment {
    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private ConsultingHeaderView headerView;
    private List list;
    private ConsultAPI consultAPI;
    private GTurnPage gTurnPage;
    private ConsultingAdapter adapter;
    private EditText etContent;
    private TextView tvConfirm;

    @Override
    public int getLayoutId() {
        // Reuses the post detail layout, which provides the refresh view, the recycler view,
        // etContent and tvConfirm that are looked up below.
        return R.layout.activity_post_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.removeFromRootView(getMRootView());
        if (!isSaveCache()) {
            initRecyclerView();
            etContent = (EditText) getView().findViewById(R.id.etContent);
            tvConfirm = (TextView) getView().findViewById(R.id.tvConfirm);
            // Gives the shared layout's input box a consultation hint in place of its own.
            etContent.setHint("请输入咨询内容");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MKeyboardUtil.hideKeyboard(v);
                    consult();
                }
            });
            consultAPI = new ConsultAPI(getMContext());
            // Built after initRecyclerView, which assigns list, recyclerView and mRefreshViewAble;
            // both loads below need the pager and consultAPI, so they come last.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
            getCounselorList();
            getCounselorReplyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on to the header view created in initRecyclerView.
        headerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        headerView.onPause();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getCounselorList();
                getCounselorReplyList();
            }
        });
        new MEmptyView(getMContext());

        list = new ArrayList();

        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Passes false here, unlike the other list fragments, yet a load-more listener is still
        // set below.
        recyclerView.enableAutoLoadView(false);
        adapter = new ConsultingAdapter(getMContext(), list);
        adapter.setSelf(false);
        recyclerView.setMRecyclerViewAdapter(adapter);

        headerView = new ConsultingHeaderView(getMContext());
        // The counselor view is given to the adapter as its header; getCounselorList fills it
        // later through headerView.setData.
        adapter.setHeaderView(headerView.getView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {

            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View v) {
                getCounselorReplyList();
            }
        });
    }


    /**
     * 咨询回复列表
     */
    private void getCounselorReplyList() {
        // Uses the pager shared with getCounselorList. The parsed CounselorReplyListModel goes to
        // the pager, then the adapter redraws; onFinish hides the progress and calls
        // loadListViewDataFinish.
        int page = gTurnPage.getNextPage();
        consultAPI.getCounselorReplyList(page, CounselorReplyListModel.class, new MHttpResponseImpl() {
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
     * 立即咨询
     */
    private void consult() {
        // The counselor id is whatever the header view reports at the moment of the tap, and the
        // text is sent as typed. The server's result string is shown as a toast, and the box is
        // cleared only inside onSuccessResult.
        String id = headerView.getCounselorId();
        String content = etContent.getText().toString();
        consultAPI.consult(id, content, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
                StatusModel model = (StatusModel) object;
                MToastUtil.show(getMContext(), model.getResult());
                etContent.setText("");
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

    /**
     * 获取咨询师列表
     */
    private void getCounselorList() {
        // Also gets its page number from gTurnPage. Its callback shows no progress and never calls
        // loadListViewDataFinish; the result only replaces the header's data.
        int page = gTurnPage.getNextPage();
        consultAPI.getCounselorList(page, CounselorListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
                CounselorListModel model = (CounselorListModel) object;
                headerView.setData(model);
            }
        });
    }
}
