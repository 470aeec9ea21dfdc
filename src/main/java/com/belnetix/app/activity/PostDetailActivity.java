/*
 * Shows a forum post with its comments below it and a box for writing a comment on the post or a
 * reply to one comment. The post detail is drawn by a header view placed above the comments in the
 * adapter, and the comment pages are loaded through GTurnPage, which shares the same list the
 * adapter shows. The field commentId selects the target: empty means the post itself, anything
 * else is the comment being replied to, and setIsCommentPostModel switches between the two and
 * changes the hint. Closing the keyboard or scrolling the list drops a pending reply target.
 * Praise and down-vote methods are public and update the header or a single row from the server's
 * result.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.CommentAdapter;
import com.belnetix.app.view.PostDetailHeaderView;
import com.belnetix.model.request.BBSDetailModel;
import com.belnetix.model.request.PostDetailCommentListModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BBSAPI;
import com.belnetix.util.GTurnPage;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.KeyboardLayout;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnRecyclerViewScrollListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends GActivity {

    /**
     * Intent extra holding the post id; every request here reads it again from the intent.
     */
    public static final String PARAMS_BBS_ID = "params_bbs_id";

    private MRefreshViewAble mRefreshViewAble;
    /**
     * The same list instance is given to the adapter and to GTurnPage, so pages that GTurnPage
     * stores into it show up once the adapter is notified.
     */
    private List list;
    private MAutoLoadMoreRecyclerView recyclerView;
    private CommentAdapter adapter;
    private PostDetailHeaderView postDetailHeaderView;
    private GTurnPage gTurnPage;
    private EditText etContent;
    private TextView tvConfirm;
    /**
     * Set only by the keyboard layout callback; the scroll listener reads it to decide whether to
     * hide the keyboard.
     */
    private boolean isShowKeyboard = false;
    /**
     * An empty value means the next comment goes to the post; otherwise it holds the id of the
     * comment being replied to.
     */
    private String commentId = "";
    private BBSAPI bbsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
    }

    @Override
    protected void initM() {
        super.initM();

        // title
        mHeaderViewAble.setTitle("帖子详情");

        // initRecyclerView must run before GTurnPage is built below, because it creates the list,
        // the recycler view and the refresh view that GTurnPage receives.
        initRecyclerView();
        initKeyboardListener();

        etContent = (EditText) findViewById(R.id.etContent);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKeyboardUtil.hideKeyboard(v);
                comment();
            }
        });
        initKeyboardListener();
        // Starts in post-comment mode; this needs etContent, which is found just above.
        setIsCommentPostModel(null, null, true);

        bbsAPI = new BBSAPI(this);
        // GTurnPage has to exist before getCommentList, which asks it for the page index.
        gTurnPage = new GTurnPage(list, recyclerView, mRefreshViewAble);

        // The post detail and the first comment page are requested at the same time, each with its
        // own progress callbacks.
        getBBSDetail();
        getCommentList();
    }

    private void initKeyboardListener() {
        KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
                    isShowKeyboard = true;
                } else {
                    isShowKeyboard = false;
                    // When the keyboard closes, a reply in progress is dropped and the box goes
                    // back to commenting on the post.
                    setIsCommentPostModel(null, null, true);
                }
            }
        });
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                // Pull-to-refresh reloads both the header and the comment list.
                getBBSDetail();
                getCommentList();
            }
        });
        list = new ArrayList();
        recyclerView = (MAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(true);

        adapter = new CommentAdapter(PostDetailActivity.this, list);
        recyclerView.setMRecyclerViewAdapter(adapter);
        postDetailHeaderView = new PostDetailHeaderView(this);
        // The header view is attached before setAdapter, so the post detail appears as the first
        // row above the comments.
        adapter.setHeaderView(postDetailHeaderView.getView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
            }
        });

        recyclerView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Loading more asks GTurnPage for the next page index inside getCommentList.
                getCommentList();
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
                // Scrolling with the keyboard open hides it and clears the reply target, as
                // closing the keyboard does.
                if (isShowKeyboard) {
                    MKeyboardUtil.hideKeyboard(etContent);
                    setIsCommentPostModel(null, null, true);
                }
            }

        });
    }

    /**
     * 评论帖子或回复评论
     *
     * @param isPost 是否评论帖子
     */
    public void setIsCommentPostModel(String commentId, String replyName, boolean isPost) {
        // Example: calling with ("7", "abc", false) opens the keyboard, stores "7" as the reply
        // target and sets the hint to 回复abc:; calling with isPost true ignores the other two
        // arguments and clears the target.
        if (isPost) {
            this.commentId = "";
            etContent.setHint("我也说两句");
        } else {
            MKeyboardUtil.showKeyboard(etContent);
            this.commentId = commentId;
            etContent.setHint("回复" + replyName + ":");
        }
    }

    private void getBBSDetail() {
        String bbsId = getIntent().getStringExtra(PARAMS_BBS_ID);
        bbsAPI.getBBSDetail(bbsId, BBSDetailModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                BBSDetailModel bbsDetailModel = (BBSDetailModel) object;
                // The whole response is handed to the header view, which draws the post.
                postDetailHeaderView.setData(bbsDetailModel);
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
                // Ends the pull-to-refresh indicator; the comment request ends its own loading
                // state through GTurnPage.
                mRefreshViewAble.refreshComplete();
            }
        });
    }

    public void praise() {
        String bbsId = getIntent().getStringExtra(PARAMS_BBS_ID);
        bbsAPI.praiseBBS(bbsId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                StatusModel statusModel = (StatusModel) object;
                MToastUtil.show(getApplicationContext(), "点赞成功");
                // The header updates its praise display from the result string the server returns.
                postDetailHeaderView.updatePraiseStatus(statusModel.getResult());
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
     * The position is kept in the callback so only that row of the adapter is updated with the
     * server's result.
     */
    public void praiseComment(String commentId, final int position) {
        bbsAPI.praiseBBSComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                StatusModel statusModel = (StatusModel) object;
                MToastUtil.show(getApplicationContext(), "点赞成功");
                adapter.updatePraise(position, statusModel.getResult());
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
     * Mirrors praiseComment, but for a down-vote and updateDown.
     */
    public void downComment(String commentId, final int position) {
        bbsAPI.downBBSComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                StatusModel statusModel = (StatusModel) object;
                MToastUtil.show(getApplicationContext(), "点踩成功");
                adapter.updateDown(position, statusModel.getResult());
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
     * Sends the current text to the post, plus the reply target in commentId if one is set. On
     * success the box is cleared and the post detail and the comments are reloaded.
     */
    private void comment() {
        String bbsId = getIntent().getStringExtra(PARAMS_BBS_ID);
        String content = etContent.getText().toString();
        // With commentId empty the text goes to the post; with an id set it is a reply to that
        // comment.
        bbsAPI.comment(bbsId, commentId, content, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                StatusModel statusModel = (StatusModel) object;
                MToastUtil.show(getApplicationContext(), statusModel.getResult());
                // The box is cleared only on success, so on failure the typed text stays for
                // another try.
                etContent.setText("");
                getBBSDetail();
                // Reloaded from the first page, as pull-to-refresh does.
                mRefreshViewAble.setIsRefreshStatus(true);
                getCommentList();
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

    private void getCommentList() {
        String bbsId = getIntent().getStringExtra(PARAMS_BBS_ID);
        // The page index comes from GTurnPage, so refresh and load-more share this one method.
        int pageIndex = gTurnPage.getNextPage();
        bbsAPI.getBBSDetailCommentList(
                bbsId, pageIndex, PostDetailCommentListModel.class, new MHttpResponseImpl() {
                    @Override
                    public void onSuccessResult(int type, Object object) {
                        // GTurnPage stores the response into the shared list; the adapter is
                        // notified afterwards so the new rows are drawn.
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
                        // Called from onFinish, not onSuccessResult, so GTurnPage is told the load
                        // has ended after the success callback has run.
                        gTurnPage.loadListViewDataFinish();
                    }
                });
    }
}
