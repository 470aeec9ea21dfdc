/*
 * Search entry screen with a keyword field above two tag clouds, one for recent searches and one
 * for hot searches. initM binds the views, gives each cloud an adapter over its own list, and
 * creates the BookAPI. Each onResume requests both lists again. Each request kind has a flag that
 * onPrepare clears and onFinish sets back, so a resume while that request is still running skips
 * it. A successful reply replaces the list contents, refreshes its adapter and reruns showStatus,
 * which hides any section whose list is empty.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.SearchAdapter;
import com.belnetix.model.request.HotSearchListModel;
import com.belnetix.model.request.SearchHistoryModel;
import com.belnetix.net.api.BookAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索
 */
public class SearchActivity extends GActivity {

    private RelativeLayout inputView;
    private TextView tvConfirm;
    private EditText etContent;
    private LinearLayout historyView;
    private TagFlowLayout flowLayoutHistory;
    private LinearLayout hotView;
    private TagFlowLayout flowLayoutHot;
    /**
     * Backing lists shared with the adapters. They are cleared and refilled in place, so the
     * adapters keep seeing the same objects.
     */
    private List list, listHot;
    private BookAPI bookAPI;
    private SearchAdapter adapter, adapterHot;
    /**
     * True while no request of that kind is running. This stops repeated onResume calls from
     * starting overlapping requests.
     */
    private boolean isCanRefreshSearchHistory = true, isCanRefreshSearchHot = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("搜索");
        // The views must be bound first, because both init methods hand the flow layouts to their
        // adapters.
        assignViews();
        initHistoryView();
        initHot();
        bookAPI = new BookAPI(this);
    }


    private void assignViews() {
        inputView = (RelativeLayout) findViewById(R.id.inputView);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        etContent = (EditText) findViewById(R.id.etContent);
        historyView = (LinearLayout) findViewById(R.id.historyView);
        flowLayoutHistory = (TagFlowLayout) findViewById(R.id.flowLayoutHistory);
        hotView = (LinearLayout) findViewById(R.id.hotView);
        flowLayoutHot = (TagFlowLayout) findViewById(R.id.flowLayoutHot);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                // The text is passed as typed, so an empty field still opens the result screen,
                // with an empty keyword.
                intent.putExtra(SearchResultActivity.PARAMS_KEYWORD, etContent.getText().toString());
                goActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSearchHistory();
        getSearchHot();
    }

    private void initHistoryView() {
        list = new ArrayList();
        // The last argument is false here and true for the hot list; it is the only difference
        // between how the two adapters are built.
        adapter = new SearchAdapter(this, flowLayoutHistory, list, false);
        flowLayoutHistory.setAdapter(adapter);
        flowLayoutHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Positions index the same list the adapter shows, so the item is cast back to the
                // history entry type.
                SearchHistoryModel.ResultEntity model = (SearchHistoryModel.ResultEntity) list.get(position);
                etContent.setText(model.getName());
                // Moves the cursor to the end of the inserted name so that typing continues after
                // it.
                etContent.setSelection(etContent.length());
                // Returning false leaves the tag click unconsumed.
                return false;
            }
        });
    }

    private void initHot() {
        listHot = new ArrayList();
        adapterHot = new SearchAdapter(this, flowLayoutHot, listHot, true);
        flowLayoutHot.setAdapter(adapterHot);
        flowLayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                HotSearchListModel.ResultEntity model = (HotSearchListModel.ResultEntity) listHot.get(position);
                etContent.setText(model.getName());
                etContent.setSelection(etContent.length());
                return false;
            }
        });
    }

    /**
     * Runs after each reply, so a section appears once a non-empty result arrives and hides again
     * if a later reply empties it.
     */
    private void showStatus() {
        if (list.isEmpty()) {
            historyView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.VISIBLE);
        }
        if (listHot.isEmpty()) {
            hotView.setVisibility(View.GONE);
        } else {
            hotView.setVisibility(View.VISIBLE);
        }
    }

    private void getSearchHistory() {
        if (isCanRefreshSearchHistory) {
            bookAPI.getSearchHistory(SearchHistoryModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int responseCode, Object object) {
                    SearchHistoryModel m = (SearchHistoryModel) object;
                    // A null body or null result list returns early, leaving the previous items
                    // and section visibility as they were.
                    if (MStringUtil.isObjectNull(m)) {
                        return;
                    }
                    if (MStringUtil.isObjectNull(m.getResult())) {
                        return;
                    }
                    list.clear();
                    list.addAll(m.getResult());
                    adapter.notifyDataChanged();

                    showStatus();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    // Cleared before the reply arrives, so an onResume during the request does not
                    // start another one.
                    isCanRefreshSearchHistory = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Set back in onFinish, so the next onResume can request again after this one
                    // ends.
                    isCanRefreshSearchHistory = true;
                }
            });
        }
    }

    private void getSearchHot() {
        if (isCanRefreshSearchHot) {
            bookAPI.getHotSearch(HotSearchListModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int responseCode, Object object) {
                    HotSearchListModel m = (HotSearchListModel) object;
                    if (MStringUtil.isObjectNull(m)) {
                        return;
                    }
                    // Handled like the history reply: a null result keeps the current hot items.
                    if (MStringUtil.isObjectNull(m.getResult())) {
                        return;
                    }
                    listHot.clear();
                    listHot.addAll(m.getResult());
                    adapterHot.notifyDataChanged();

                    showStatus();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    isCanRefreshSearchHot = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isCanRefreshSearchHot = true;
                }
            });
        }
    }
}
