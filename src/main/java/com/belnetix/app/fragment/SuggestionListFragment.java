/*
 * Shows a paged list of suggestions, public or not depending on the fragment arguments, with a
 * button that opens the publish screen. The refresh view, recycler view and adapter are built
 * around one list, which is then handed to GTurnPage. Every load path (pull-to-refresh,
 * scroll-to-bottom and return from publishing) goes through getSuggestionList. A RESULT_OK from
 * the publish screen is caught in onActivityResult, which triggers the reload.
 */
package com.belnetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.SuggestionAdapter;
import com.belnetix.app.activity.PublishActivity;
import com.belnetix.app.view.SuggestionEmptyView;
import com.belnetix.model.request.SuggestionListModel;
import com.belnetix.net.api.SuggestionAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListFragment extends GFragment {
    /**
     * Key for a boolean in the fragment arguments that chooses public suggestions when true.
     */
    public static final String PARAMS_IS_PUBLIC = "params_is_public";

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private SuggestionAdapter adapter;

    private SuggestionAPI suggestionAPI;
    /**
     * Shared by the adapter and gTurnPage; created in initRecyclerView before either of them.
     */
    private List list;
    private GTurnPage gTurnPage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_suggestion;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHeaderViewAble.removeFromRootView(getMRootView());
        // Skipped when isSaveCache() is true, so no views, API or page helper are created on that
        // path.
        if (!isSaveCache()) {
            initRecyclerView();

            getView().findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getMContext(), PublishActivity.class);
                    // The mode extra tells PublishActivity to publish a suggestion.
                    intent.putExtra("params_model", PublishActivity.MODEL_PUBLISH_SUGGESTION);
                    // For a result, so that a published suggestion reloads the list.
                    startActivityForResult(intent, 1);
                }
            });

            suggestionAPI = new SuggestionAPI(getMContext());
            // Must follow initRecyclerView, which assigns the list and views passed here.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);

            getSuggestionList();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Published: reload the first page.
        if (resultCode == Activity.RESULT_OK) {
            // requestCode is not checked, so any activity started for a result from this fragment
            // that returns RESULT_OK causes the reload; other result codes leave the list as it
            // is.
            mRefreshViewAble.setIsRefreshStatus(true);
            getSuggestionList();
        }
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View refreshView) {
                getSuggestionList();
            }
        });
        SuggestionEmptyView mEmptyView = new SuggestionEmptyView(getMContext());
        // The suggestion-specific empty view is given to the refresh view for when the list has no
        // rows.
        mRefreshViewAble.setEmptyView(mEmptyView);

        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);

        adapter = new SuggestionAdapter(getMContext(), list);
        adapter.setSelf(false);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object mItem, int position) {

            }
        });
        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View refreshView) {
                getSuggestionList();
            }
        });

    }


    private void getSuggestionList() {
        // Read on every request so each page uses the filter from the fragment arguments; without
        // arguments the list is public.
        boolean isPublic = getArguments() == null || getArguments().getBoolean(SuggestionListFragment.PARAMS_IS_PUBLIC, true);
        // Comes after the filter is read, so each request pairs the current filter with the next
        // page from gTurnPage.
        int pageNumber = gTurnPage.getNextPage();
        suggestionAPI.getSuggestionList(isPublic, pageNumber, SuggestionListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                gTurnPage.setObject(object);
                // The adapter is notified after gTurnPage has taken the response, so it redraws
                // from the updated shared list.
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

                // Ends gTurnPage's loading state in onFinish, next to hiding the progress dialog.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }
}
