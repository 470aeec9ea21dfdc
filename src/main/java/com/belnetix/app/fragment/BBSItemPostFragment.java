/*
 * Shows forum posts in a pull-to-refresh RecyclerView that also loads more pages automatically,
 * listing either all posts or only the user's own posts depending on a Bundle flag.
 * onActivityCreated reads that flag, builds the views, then creates the GTurnPage pager and the
 * BBSAPI client before the first load. The first load, each refresh and each load-more go through
 * getBBSList, which gets the next page number from the pager and gives the server result back to
 * it. The pager, the adapter and this fragment share one list instance. A tap opens the post
 * detail screen, and praise sends a like for one row.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.BBSItemPostAdapter;
import com.belnetix.app.activity.PostDetailActivity;
import com.belnetix.model.request.BBSListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BBSAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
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
 * @description: 帖子列表
 */
public class BBSItemPostFragment extends GFragment {
    /**
     * Bundle key for a boolean; when it is true, the user's own posts are loaded and the adapter
     * is switched with setSelf.
     */
    public static final String PARAMS_BOOLEAN_IS_SELF = "params_boolean_is_self";
    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    /**
     * Shared by reference with the adapter and with GTurnPage.
     */
    private List list;
    private BBSAPI bbsAPI;
    private GTurnPage gTurnPage;
    private BBSItemPostAdapter adapter;
    private boolean isSelf = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.removeFromRootView(getMRootView());
        if (!isSaveCache()) {
            if (!MStringUtil.isObjectNull(getArguments())) {
                // Must be read before initRecyclerView, because that method passes isSelf to the
                // adapter; with no arguments the flag stays false.
                isSelf = getArguments().getBoolean(PARAMS_BOOLEAN_IS_SELF, false);
            }
            initRecyclerView();
            // Created only after initRecyclerView, because the pager takes the list, the recycler
            // view and the refresh view that method assigns.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
            bbsAPI = new BBSAPI(getMContext());

            getBBSList();
        }
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getBBSList();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(getMContext());
        mRefreshViewAble.setEmptyView(mEmptyView);

        // Allocated here rather than in the field declaration, so the adapter below and GTurnPage,
        // built afterwards, get this same instance.
        list = new ArrayList();

        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);
        adapter = new BBSItemPostAdapter(getMContext(), list);
        adapter.setFragment(this);
        adapter.setSelf(isSelf);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                try {
                    // A row of another type makes this cast throw; the catch only logs it, so the
                    // tap does nothing. The id goes into the extra as a string.
                    BBSListModel.ResultEntity.ListEntity model = (BBSListModel.ResultEntity.ListEntity) object;
                    Intent intent = new Intent(getMContext(), PostDetailActivity.class);
                    intent.putExtra("params_bbs_id", model.getId() + "");
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View v) {
                getBBSList();
            }
        });
    }


    private void getBBSList() {
        // Both branches use the same pager and the same callbacks; they differ only in which
        // BBSAPI endpoint is called.
        if (isSelf) {
            getMyBBSList();
        } else {
            int page = gTurnPage.getNextPage();
            bbsAPI.getBBSList(page, BBSListModel.class, new MHttpResponseImpl() {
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

    private void getMyBBSList() {
        int page = gTurnPage.getNextPage();
        bbsAPI.getMyBBSList(page, BBSListModel.class, new MHttpResponseImpl() {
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
     * 点赞
     *
     * @param id
     * @param position
     */
    public void praise(String id, final int position) {
        // Public, and the adapter receives this fragment through setFragment. On success it shows
        // a toast and updates the row at position with the server's result, so position must still
        // point to the same row when the reply arrives.
        bbsAPI.praiseBBS(id, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
                StatusModel model = (StatusModel) object;
                MToastUtil.show(getMContext(), "点赞成功");
                //更新点赞状态
                adapter.updatePraiseStatus(position, model.getResult());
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
}
