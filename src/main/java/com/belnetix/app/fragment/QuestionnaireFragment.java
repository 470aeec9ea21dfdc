/*
 * Shows a paged list of votes under an ad banner header and lets the user vote, optionally with
 * custom text typed into a bottom input bar. The list, adapter and GTurnPage share one list.
 * Pull-to-refresh reloads both votes and ads, while scroll-to-bottom loads only the next vote
 * page. operatePosition records which row the input bar is editing, and isShowKeyboard mirrors the
 * keyboard state reported by KeyboardLayout. Both the confirm button and the keyboard-hide
 * callback copy the typed text into that row, before voting or before resetting. The ad header
 * follows the fragment's resume and pause.
 */
package com.belnetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.QuestionnaireAdapter;
import com.belnetix.app.view.ADHeaderView;
import com.belnetix.model.request.ADModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.model.request.VoteListModel;
import com.belnetix.net.api.AppAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.KeyboardLayout;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnRecyclerViewScrollListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

//问卷调查
public class QuestionnaireFragment extends GFragment {
    private KeyboardLayout keyboardLayout;
    private RelativeLayout inputView;
    private EditText etContent;
    private TextView tvConfirm;
    private ADHeaderView headerView;

    private MRefreshViewAble mRefreshViewAble;
    private MAutoLoadMoreRecyclerView recyclerView;
    private QuestionnaireAdapter adapter;

    private AppAPI appAPI;
    private List list;
    private GTurnPage gTurnPage;

    /**
     * Adapter position of the row whose custom text the input bar edits; -1 means no row, and it
     * is reset to -1 whenever the keyboard hides.
     */
    private int operatePosition = -1;
    /**
     * Set and cleared only by the KeyboardLayout callback; the scroll listener reads it to
     * collapse the input bar while the keyboard is up.
     */
    private boolean isShowKeyboard;

    public QuestionnaireFragment() {
        this.isShowKeyboard = false;
    }


    @Override
    public int getLayoutId() {
        // Reuses the post detail layout, which must hold the refresh view, recycler view, keyboard
        // layout and input bar ids looked up below.
        return R.layout.activity_post_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHeaderViewAble.removeFromRootView(getMRootView());
        if (!isSaveCache()) {
            // initRecyclerView must come first: it creates the adapter and headerView that the
            // keyboard and confirm callbacks, and onResume, use.
            initRecyclerView();
            initKeyboardLayout();

            // These lookups must come before showInputViewStatus, which reads inputView and
            // etContent.
            inputView = (RelativeLayout) getView().findViewById(R.id.inputView);
            etContent = (EditText) getView().findViewById(R.id.etContent);
            tvConfirm = (TextView) getView().findViewById(R.id.tvConfirm);
            etContent.setHint("请输入咨询见容");
            tvConfirm.setText("投票");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vote takes the custom text from the selected option in the model, not from
                    // etContent, so the typed text is first handed to the adapter for the row at
                    // operatePosition.
                    adapter.setCustomOptionText(etContent.getText().toString(), operatePosition);
                    vote((VoteListModel.ResultEntity.ListEntity) adapter.getItem(operatePosition), operatePosition);
                }
            });
            // The bar starts collapsed, at height 0 and invisible, until a row opens it.
            showInputViewStatus(false);

            appAPI = new AppAPI(getMContext());
            // Created after initRecyclerView so it receives the list and views assigned there.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);

            getVoteList();
            // The ad request runs alongside the vote list request; neither waits for the other.
            getAD();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle to the ad header built in initRecyclerView, paired with the forward
        // in onPause.
        headerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        headerView.onPause();
    }

    private void initKeyboardLayout() {
        keyboardLayout = (KeyboardLayout) getView().findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:
                        // Saves the typed text to the current row before operatePosition is reset;
                        // in the opposite order, the text would be stored for position -1.
                        adapter.setCustomOptionText(etContent.getText().toString(), operatePosition);
                        setOperatePosition(-1);
                        showInputViewStatus(false);
                        isShowKeyboard = false;
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_SHOW:
                        isShowKeyboard = true;
                        break;
                }
            }
        });
    }

    /**
     * Public so the row being edited can be chosen from outside this class; no range check is
     * done, and -1 clears the choice.
     */
    public void setOperatePosition(int operatePosition) {
        this.operatePosition = operatePosition;
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View refreshView) {
                getVoteList();
                getAD();
            }
        });
        new MEmptyView(getMContext());
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);

        adapter = new QuestionnaireAdapter(getMContext(), list);
        adapter.setSelf(false);
        adapter.setFragment(this);
        recyclerView.setMRecyclerViewAdapter(adapter);
        headerView = new ADHeaderView(getMContext());
        // The banner becomes the adapter's header view, so it shows at the top of the vote list.
        adapter.setHeaderView(headerView.getView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object mItem, int position) {

            }
        });
        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View refreshView) {
                getVoteList();
            }
        });
        recyclerView.setOnRecyclerViewScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onMoved(int distanceX, int distanceY) {
                // Any scroll while the keyboard is up collapses the bar and hides the keyboard.
                // Once KeyboardLayout reports the hide, its callback saves the text and clears
                // operatePosition.
                if (isShowKeyboard) {
                    showInputViewStatus(false);
                }
            }
        });
    }


    public void showInputViewStatus(boolean isShow) {
        // Visibility alone would still reserve room for the bar, so its height is also switched
        // between WRAP_CONTENT and 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputView.getLayoutParams();
        if (isShow) {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            inputView.setVisibility(View.VISIBLE);
            inputView.setLayoutParams(params);

            // etContent is made focusable and given focus before the keyboard is shown for it.
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            MKeyboardUtil.showKeyboard(etContent);
        } else {
            params.height = 0;
            inputView.setVisibility(View.INVISIBLE);
            inputView.setLayoutParams(params);

            MKeyboardUtil.hideKeyboard(etContent);
        }
    }


    private void getVoteList() {
        // Same paging pattern as the other lists: the page number comes from gTurnPage, the
        // response goes back to it, and the loading state ends in onFinish.
        int pageNumber = gTurnPage.getNextPage();
        appAPI.getVoteList(pageNumber, VoteListModel.class, new MHttpResponseImpl() {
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
                super.onFinish();
                hideProgress();

                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    /**
     * Checks locally before any request: a null model gives a failure toast, and a model with no
     * selected option gives a prompt. Only the first selected option is sent, with its id, its
     * optionPosition and its custom text. On success, the row at position is marked as voted and
     * redrawn, the input is cleared and the server's result text is toasted.
     */
    public void vote(VoteListModel.ResultEntity.ListEntity model, final int position) {
        if (MStringUtil.isObjectNull(model)) {
            MToastUtil.show(getMContext(), "投票失败");
        } else {
            int bbsId = model.getId();
            boolean isSelect = false;
            String customContext = "";
            int optionPosition = -1;
            int optionId = -1;
            // Stops at the first option whose isSelect() is true; if the options at indexes 1 and
            // 3 were both selected, only index 1 would be sent.
            for (int i = 0; i < model.getOption().size(); i++) {
                VoteListModel.ResultEntity.ListEntity.OptionEntity optionEntity = model.getOption().get(i);
                if (optionEntity.isSelect()) {
                    isSelect = true;
                    optionId = optionEntity.getId();
                    optionPosition = optionEntity.getOptionPosition();
                    customContext = optionEntity.getCustomContext();
                    break;
                }
            }
            if (!isSelect) {
                MToastUtil.show(getMContext(), "请选择选项1");
            } else {
                // bbsId is sent as a String, so an id of 7 becomes "7".
                appAPI.vote("" + bbsId, optionPosition, optionId, customContext, StatusModel.class, new MHttpResponseImpl() {
                    @Override
                    public void onSuccessResult(int requestCode, Object object) {
                        StatusModel statusModel = (StatusModel) object;
                        etContent.setText("");
                        adapter.updateVoteStatus(position);
                        // updateVoteStatus changes the row's data, then notifyItemChanged redraws
                        // only that row instead of the whole list.
                        adapter.notifyItemChanged(position);
                        MKeyboardUtil.hideKeyboard(etContent);
                        MToastUtil.show(getMContext(), "" + statusModel.getResult());
                    }

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Unlike list loads, a vote does not end gTurnPage's loading state.
                        hideProgress();
                    }
                });
            }
        }
    }

    private void getAD() {
        // Ads get no progress dialog or loading-state handling; only a successful response updates
        // the header.
        appAPI.getAD(ADModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                ADModel model = (ADModel) object;
                headerView.setData(model.getResult());
            }
        });
    }
}
