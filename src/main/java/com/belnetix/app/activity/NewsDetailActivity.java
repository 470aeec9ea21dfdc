/*
 * Shows one news article with its comments, in one of two modes chosen by the PARAMS_MODEL extra.
 * In the default detail mode the article sits in a header above a single page requested with a
 * count of three comments, load-more is off, a share button opens GPickerSharePW filled from the
 * article's link data, and a footer link opens this same activity in MODEL_ALL_COMMENT mode. That
 * mode shows only the comments, pages through them with load-more and has an empty view. Both
 * modes take the news id from PARAMS_NEWS_ID, post new comments from the input box and reload the
 * comment list afterwards; the praise and down methods update the header or the adapter from each
 * server result.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.CommentMAdapter;
import com.belnetix.app.view.NewsDetailHeaderView;
import com.belnetix.model.request.NewsCommentListModel;
import com.belnetix.model.request.NewsDetailModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.NewsAPI;
import com.belnetix.util.GTurnPage;
import com.belnetix.widget.GPickerSharePW;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreListView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends GActivity {
    /**
     * String extra holding the news id; it is read from the intent whenever needed and forwarded
     * unchanged to the all-comments screen.
     */
    public static final String PARAMS_NEWS_ID = "params_news_id";
    public static final String PARAMS_MODEL = "params_model";
    /**
     * Default mode, used when PARAMS_MODEL is missing.
     */
    public static final int MODEL_NEWS_DETAIL = 0;
    public static final int MODEL_ALL_COMMENT = 1;

    private List list;
    private MAutoLoadMoreListView listView;
    private CommentMAdapter adapter;
    private NewsAPI newsAPI;
    private NewsDetailHeaderView newsDetailHeaderView;
    private EditText etContent;
    private TextView tvConfirm;
    private TextView tvMoreComment;
    private GTurnPage gTurnPage;
    private MRefreshViewAble mRefreshViewAble;
    private GPickerSharePW gPickerSharePW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void initM() {
        super.initM();
        // A missing extra falls back to detail mode, which is the only mode that adds the share
        // button.
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_NEWS_DETAIL);
        if (model == MODEL_ALL_COMMENT) {
            mHeaderViewAble.setTitle("全部评论");
        } else {
            mHeaderViewAble.setTitle("新闻详情");
            mHeaderViewAble.setRightViewImage(R.mipmap.ic_share);
            mHeaderViewAble.setRightViewTitle("");
            mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gPickerSharePW is assigned later in initM, before a click can be handled,
                    // and holds whatever share data getNewsDetail last set.
                    gPickerSharePW.show(getMRootView());
                }
            });
        }
        // Must come before the pager is built, since it creates list, listView and
        // mRefreshViewAble.
        initListView(model);

        etContent = (EditText) findViewById(R.id.etContent);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the comment is posted.
                MKeyboardUtil.hideKeyboard(v);
                comment();
            }
        });
        gPickerSharePW=new GPickerSharePW(this);
        // Built from the same list the adapter reads, so pages the pager handles are what the
        // adapter redraws.
        gTurnPage = new GTurnPage(list, listView, mRefreshViewAble);
        newsAPI = new NewsAPI(this);
        // Does nothing in all-comment mode; only detail mode requests the article.
        getNewsDetail();
        getNewsCommentList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The header exists only in detail mode, so onResume, onPause and onDestroy each check for
        // null before forwarding.
        if (newsDetailHeaderView != null) {
            newsDetailHeaderView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (newsDetailHeaderView != null) {
            newsDetailHeaderView.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsDetailHeaderView != null) {
            newsDetailHeaderView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The header gets the key first; the activity acts only when the header does not consume
        // it.
        if (newsDetailHeaderView != null && newsDetailHeaderView.onKeyDown(keyCode, event)) {
            result = true;
        } else {
            // Back closes the screen through finishActivity and is still passed to
            // super.onKeyDown, whose result is returned.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishActivity();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initListView(int model) {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getNewsDetail();
                getNewsCommentList();
            }
        });
        list = new ArrayList();
        listView = (MAutoLoadMoreListView) findViewById(R.id.listView);
        adapter = new CommentMAdapter(this, list);
        // Comment adapter set to its news mode before it is attached.
        adapter.setModel(CommentMAdapter.MODEL_NEWS);
        if (model == MODEL_NEWS_DETAIL) {
            // Detail mode shows only the first batch of comments, so load-more is off and the
            // footer link leads to the full list.
            listView.enableAutoLoadView(false);
            newsDetailHeaderView = new NewsDetailHeaderView(this);
            listView.addHeaderView(newsDetailHeaderView.getView());
            // Inflated without a parent; the layout's root must be a RelativeLayout for the cast,
            // and its tvTitle text view acts as the link.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_footer_news_detail, null, false);
            tvMoreComment = (TextView) view.findViewById(R.id.tvTitle);
            listView.addFooterView(view);
            tvMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at tap time and passed on as a string with MODEL_ALL_COMMENT,
                    // which starts a new instance of this activity.
                    String id = getIntent().getStringExtra(PARAMS_NEWS_ID);
                    Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                    intent.putExtra(PARAMS_NEWS_ID, id);
                    intent.putExtra(PARAMS_MODEL, MODEL_ALL_COMMENT);
                    goActivity(intent);
                }
            });

        } else {
            // Only all-comment mode gets an empty view and load-more.
            MEmptyView mEmptyView = new MEmptyView(this);
            mRefreshViewAble.setEmptyView(mEmptyView);
            listView.enableAutoLoadView(true);
            listView.showMoreViewStatusMore();
        }
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.setAdapter(adapter);
        listView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getNewsCommentList();
            }
        });
    }

    /**
     * tvMoreComment exists only in detail mode, so in all-comment mode this does nothing; the
     * label is fixed text.
     */
    private void setMoreCommentCount(int count) {
        if (tvMoreComment != null) {
            tvMoreComment.setText("查看全部评论");
        }
    }

    private void comment() {
        String id = getIntent().getStringExtra(PARAMS_NEWS_ID);
        String content = etContent.getText().toString();
        newsAPI.commentNews(id, content, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                MToastUtil.show(getApplicationContext(), "评论成功");
                // The input is cleared only after the server accepts the comment, so a failed post
                // keeps the typed text.
                etContent.setText("");
                // Reloads comments from the first page so the new one appears on top.
                mRefreshViewAble.setIsRefreshStatus(true);
                getNewsCommentList();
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

    private void getNewsDetail() {
        // The mode is checked again because pull-to-refresh also calls this method.
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_NEWS_DETAIL);
        if (model == NewsDetailActivity.MODEL_NEWS_DETAIL) {
            String id = getIntent().getStringExtra(PARAMS_NEWS_ID);
            newsAPI.getNewsDetail(id, NewsDetailModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int code, Object result) {
                    NewsDetailModel model = (NewsDetailModel) result;
                    // The header gets the response before the null checks below, which guard only
                    // the share data.
                    newsDetailHeaderView.setData(model);
                    // Without a result or a link block, this response sets no share data.
                    if (MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult()) || MStringUtil.isObjectNull(model.getResult().getLink())) {
                        return;
                    }
                    NewsDetailModel.ResultEntity.LinkEntity linkEntity = model.getResult().getLink();
                    String title = linkEntity.getTitle();
                    String msg = linkEntity.getSynopsis();
                    String url = linkEntity.getUrl();
                    String imageUrl = linkEntity.getImg_url();
                    gPickerSharePW.setShareData(title, msg, url, imageUrl);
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

    private void getNewsCommentList() {
        String id = getIntent().getStringExtra(PARAMS_NEWS_ID);
        // -1 is sent as the count in all-comment mode; detail mode replaces it with 3.
        int number = -1;
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_NEWS_DETAIL);
        if (model == MODEL_NEWS_DETAIL) {
            // Detail mode marks the view as refreshing before the page is read, so the pager asks
            // for the first page and treats the result as a fresh page rather than appending.
            mRefreshViewAble.setIsRefreshStatus(true);
            number = 3;
        }
        // Read after the refresh flag is set, so in detail mode each call reloads the first page,
        // while in all-comment mode the pager picks the page and load-more moves on.
        int page = gTurnPage.getNextPage();
        newsAPI.getNewsCommentList(id, number, page, NewsCommentListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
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
                // Releases the pager's loading state in onFinish, so it does not depend on a
                // successful result.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    /**
     * Praises the article itself; on success the value the server returns goes to the header's
     * praise count.
     */
    public void praiseNews() {
        String id = getIntent().getStringExtra(PARAMS_NEWS_ID);
        newsAPI.praiseNews(id, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                StatusModel model = (StatusModel) result;
                MToastUtil.show(getApplicationContext(), "点赞成功");
                newsDetailHeaderView.updatePraiseCount(model.getResult());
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
     * position is captured when the call is made, and the adapter updates that row with the value
     * the server returns.
     */
    public void praiseNewsComment(String commentId, final int position) {
        newsAPI.praiseNewsComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                StatusModel model = (StatusModel) result;
                MToastUtil.show(getApplicationContext(), "点赞成功");
                adapter.updatePraise(position, model.getResult());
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
     * Same flow as praiseNewsComment but for a down vote, updating the row through updateDown.
     */
    public void downNewsComment(String commentId, final int position) {
        newsAPI.downNewsComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object result) {
                StatusModel model = (StatusModel) result;
                MToastUtil.show(getApplicationContext(), "点踩成功");
                adapter.updateDown(position, model.getResult());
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
