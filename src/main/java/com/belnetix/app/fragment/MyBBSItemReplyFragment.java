/*
 * Lists either the user's own replies or the replies made to the user, chosen by the
 * PARAMS_REPLY_TYPE argument (TYPE_MY_REPLY when arguments are absent), with paging kept by
 * GTurnPage for both refresh and load-more. A collapsible input bar lets a reply be posted: the
 * adapter gets a reference to this fragment, showInputViewStatus(true, ...) opens the bar and
 * stores the post and reply ids, and the confirm button collapses the bar and calls reply. The ids
 * stay stored until a new open overwrites them, except that replyId is reset to "-1" after every
 * comment request finishes.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.MyBBSItemReplyAdapter;
import com.belnetix.app.activity.PostDetailActivity;
import com.belnetix.model.request.MyReplyListModel;
import com.belnetix.model.request.ReplyMeListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BBSAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.KeyboardLayout;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyBBSItemReplyFragment extends GFragment {

    /**
     * Argument key read from getArguments(); any value other than TYPE_MY_REPLY, including
     * TYPE_REPLY_ME, loads the replies made to the user.
     */
    public final static String PARAMS_REPLY_TYPE = "params_reply_type";
    public final static int TYPE_MY_REPLY = 0;
    public final static int TYPE_REPLY_ME = 1;

    private BBSAPI bbsAPI;
    private List list;
    private MyBBSItemReplyAdapter adapter;
    private MAutoLoadMoreRecyclerView recyclerView;
    private MRefreshViewAble mRefreshViewAble;
    private GTurnPage gTurnPage;

    //输入
    private RelativeLayout inputView;
    private EditText etContent;
    private TextView tvConfirm;
    /**
     * Target ids for the next reply, kept as strings; "-1" is the value meaning nothing has been
     * selected.
     */
    private String bbsId = "-1";
    private String replyId = "-1";
    //键盘监听
    private KeyboardLayout keyboardLayout;

    @Override
    public int getLayoutId() {
        // Reuses the post-detail layout, which supplies the list, refresh view, keyboard layout
        // and input bar.
        return R.layout.activity_post_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared header is taken out of the root view, so no title is set here.
        mHeaderViewAble.removeFromRootView(getMRootView());
        if (!isSaveCache()) {
            initRecyclerView();
            initKeyboardLayout();
            // Input views are looked up before the first showInputViewStatus call, which reads
            // inputView and etContent.
            inputView = (RelativeLayout) getView().findViewById(R.id.inputView);
            etContent = (EditText) getView().findViewById(R.id.etContent);
            tvConfirm = (TextView) getView().findViewById(R.id.tvConfirm);
            etContent.setHint("请输入回复内容");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing first leaves bbsId and replyId untouched, so reply still sees the
                    // ids set when the bar was opened.
                    showInputViewStatus(false);
                    reply();
                }
            });
            showInputViewStatus(false);
            // GTurnPage takes list, recyclerView and mRefreshViewAble, so it is built after
            // initRecyclerView has created them; bbsAPI must exist before getDataList runs.
            gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);
            bbsAPI = new BBSAPI(getMContext());
            getDataList();
        }
    }

    private void initKeyboardLayout() {
        keyboardLayout = (KeyboardLayout) getView().findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // When the soft keyboard hides, the input bar collapses too, and the stored ids
                // are kept.
                if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
                    showInputViewStatus(false);
                }
            }
        });
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                // Refresh and load-more both go through getDataList; the page requested comes from
                // gTurnPage.getNextPage.
                getDataList();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(getMContext());
        mRefreshViewAble.setEmptyView(mEmptyView);

        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Unlike the home list, this list pages: reaching the end triggers onLoadingMore.
        recyclerView.enableAutoLoadView(true);

        adapter = new MyBBSItemReplyAdapter(getMContext(), list);
        // Gives the adapter a reference to this fragment, whose public methods include
        // showInputViewStatus and reply.
        adapter.setFragment(this);
        recyclerView.setMRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                try {
                    // Rows are cast by the same reply type that getDataList uses to load them; a
                    // mismatched cast is caught and printed, and nothing opens.
                    int replyType = getArguments() == null ? TYPE_MY_REPLY : getArguments().getInt(PARAMS_REPLY_TYPE, TYPE_MY_REPLY);
                    String id = "";
                    if (replyType == TYPE_MY_REPLY) {
                        MyReplyListModel.ResultEntity.ListEntity model = (MyReplyListModel.ResultEntity.ListEntity) object;
                        id = "" + model.getBbs_id();
                    } else {
                        ReplyMeListModel.ResultEntity.ListEntity model = (ReplyMeListModel.ResultEntity.ListEntity) object;
                        id = "" + model.getBbs_id();
                    }
                    Intent intent = new Intent(getMContext(), PostDetailActivity.class);
                    intent.putExtra("params_bbs_id", id);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getDataList();
            }
        });
    }


    public void showInputViewStatus(boolean status) {
        // Closing shorthand; the "-1" ids it passes are ignored by the hide branch.
        showInputViewStatus(status, "-1", "-1");
    }

    public void showInputViewStatus(boolean status, String bbsId, String replyId) {
        // Visibility alone would keep the bar's space, so the height is set as well: WRAP_CONTENT
        // when shown, 0 when hidden.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputView.getLayoutParams();
        if (status) {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            inputView.setVisibility(View.VISIBLE);
            inputView.setLayoutParams(params);
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            MKeyboardUtil.showKeyboard(etContent);
            // Ids are recorded only when opening, e.g. showInputViewStatus(true, "12", "7") makes
            // the next reply go to post 12, reply 7.
            this.bbsId = bbsId;
            this.replyId = replyId;
        } else {
            params.height = 0;
            inputView.setVisibility(View.INVISIBLE);
            inputView.setLayoutParams(params);
            MKeyboardUtil.hideKeyboard(etContent);
        }
    }

    private void getDataList() {
        int replyType = getArguments() == null ? TYPE_MY_REPLY : getArguments().getInt(PARAMS_REPLY_TYPE, TYPE_MY_REPLY);
        if (replyType == TYPE_MY_REPLY) {
            getMyReplyList();
        } else {
            getReplyMeList();
        }
    }

    private void getMyReplyList() {
        // The page number comes from gTurnPage before the request, the response object goes back
        // to it through setObject, and loadListViewDataFinish ends the loading state after success
        // or failure.
        int page = gTurnPage.getNextPage();
        bbsAPI.getMyReplyList(page, MyReplyListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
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

    private void getReplyMeList() {
        // Same flow as getMyReplyList, with the endpoint and model for replies made to the user.
        int page = gTurnPage.getNextPage();
        bbsAPI.getReplyMeList(page, ReplyMeListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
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

    public void reply() {
        // Two guards, an empty bbsId or a replyId still at "-1", both refuse the reply with the
        // same toast.
        if (MStringUtil.isEmpty(bbsId)) {
            MToastUtil.show(getMContext(), "回复失败");
            return;
        }
        if (replyId.equalsIgnoreCase("-1")) {
            MToastUtil.show(getMContext(), "回复失败");
            return;
        }
        // The content is sent as typed; the field is cleared only after a successful response.
        String content = etContent.getText().toString();
        bbsAPI.comment(bbsId, replyId, content, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int flag, Object object) {
                MToastUtil.show(getMContext(), "发布成功");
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
                // Because replyId is reset after success or failure, a second confirm without
                // reopening the bar hits the "-1" guard.
                replyId = "-1";
                hideProgress();
            }
        });
    }

}
