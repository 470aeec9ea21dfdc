/*
 * Book detail screen with two modes chosen by an intent extra. Detail mode shows a book header, a
 * three-comment preview with a link to all comments, and an action button. All-comments mode shows
 * a paged, auto-loading comment list and hides the button. The button's tag holds a status code
 * that setBookStatus sets from the detail response, and its click handler dispatches on that code
 * to borrow, download an e-book or open the reader. Comment requests go through GTurnPage, which
 * fills the list backing the adapter, and downloaded e-books are recorded in BookDao so later
 * visits offer reading instead of downloading.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.CommentMAdapter;
import com.belnetix.app.view.BookDetailHeaderView;
import com.belnetix.model.db.Book;
import com.belnetix.model.db.BookDao;
import com.belnetix.model.request.BookCommentListModel;
import com.belnetix.model.request.BookDetailModel;
import com.belnetix.model.request.EBookDownUrlModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.FileCodeUtil;
import com.belnetix.util.GFileUtil;
import com.belnetix.util.GTimeUtil;
import com.belnetix.util.GTurnPage;
import com.belnetix.widget.GPickerSharePW;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.http.download.MHttpDownLoadBridge;
import com.valsalio.mrmoandroidlib.http.download.MHttpDownloadAsync;
import com.valsalio.mrmoandroidlib.http.download.MHttpDownloadResponseImpl;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.util.MVerifyUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreListView;
import com.valsalio.mrmoandroidlib.widget.autoloadview.OnMLoadingMoreListener;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:图书详情
 */
public class BookDetailActivity extends GActivity {

    /**
     * Values for the PARAMS_MODEL extra; every read of that extra falls back to MODEL_BOOK_DETAIL
     * when it is missing.
     */
    public static final int MODEL_BOOK_DETAIL = 0;
    public static final int MODEL_ALL_COMMENT = 1;
    /**
     * The book id is read again from the intent at each use rather than stored; it keys every
     * request and the BookDao lookup.
     */
    public static final String PARAMS_BOOK_ID = "params_book_id";
    public static final String PARAMS_MODEL = "params_model";
    private BookAPI bookAPI;

    /**
     * The same list object backs the adapter and is filled by gTurnPage, so it must exist before
     * either is built.
     */
    private List list;
    private MAutoLoadMoreListView listView;
    private GTurnPage gTurnPage;
    private BookDetailHeaderView bookDetailHeaderView;
    private TextView tvMoreComment;
    private MRefreshViewAble mRefreshViewAble;
    private CommentMAdapter adapter;
    private TextView tvConfirm;
    private GPickerSharePW gPickerSharePW;
    private BookDao bookDao;
    private MHttpDownLoadBridge mHttpDownLoadBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    protected void initM() {
        super.initM();
        // Only detail mode gets the share button; its click uses gPickerSharePW, which is created
        // further down in this method before any click can arrive.
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_BOOK_DETAIL);
        if (model == MODEL_ALL_COMMENT) {
            mHeaderViewAble.setTitle("全部评论");
        } else {
            mHeaderViewAble.setTitle("图书详情");
            mHeaderViewAble.setRightViewImage(R.mipmap.ic_share);
            mHeaderViewAble.setRightViewTitle("");
            mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gPickerSharePW.show(getMRootView());
                }
            });
        }
        // initListView must run before gTurnPage is built below, because it assigns list, listView
        // and mRefreshViewAble, which GTurnPage receives.
        initListView(model);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        if (model == MODEL_ALL_COMMENT) {//全部评论不加载详情，不显示借阅按钮
            tvConfirm.setVisibility(View.GONE);
        }
        // Tag -1 means no status yet; the click handler has no branch for -1, 0, 1, 2 or 4, so
        // those codes do nothing.
        tvConfirm.setTag(-1);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MKeyboardUtil.hideKeyboard(view);
                // Tag codes come from setBookStatus and setReadStatus: 3 borrows, 5 fetches the
                // e-book download URL, 6 opens the reader for this book id.
                int status = (int) tvConfirm.getTag();
                if (status == 3) {//可以借阅
                    borrow();
                } else if (status == 4) {//无库存
                } else if (status == 5) {//没有下载
                    getEBookDownUrl();
                } else if (status == 6) {//已经下载
                    String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
                    Intent intent = new Intent(getApplicationContext(), ReadingBookActivity.class);
                    intent.putExtra("params_book_id", id);
                    // Request code 1 is the value onActivityResult checks to refresh this screen
                    // after reading.
                    MActivity.goActivity(BookDetailActivity.this, intent, 1);
                }
            }
        });
        // The button starts disabled with the not-available label until a detail response sets a
        // real status.
        setBorrowStatus(false, "暂不可借阅");
        gPickerSharePW = new GPickerSharePW(this);
        String title = "借书社区";
        String msg = "越赞的一款app";
        String url = "http://www.baidu.com";
        String imageUrl = "http://d.hiphotos.baidu.com/image/h%3D200/sign=f31e84c433adcbef1e3479069cae2e0e/6d81800a19d8bc3e9289bbca808ba61ea8d34528.jpg";
        // The share title, text, link and image are fixed here and are not taken from the book
        // detail.
        gPickerSharePW.setShareData(title, msg, url, imageUrl);
        bookDao = new BookDao(this);
        bookAPI = new BookAPI(this);
        gTurnPage = new GTurnPage(list, listView, mRefreshViewAble);
        MHttpDownloadAsync mHttpDownloadAsync = new MHttpDownloadAsync(this);
        mHttpDownLoadBridge = new MHttpDownLoadBridge(mHttpDownloadAsync);
        // Both loads start together; in all-comments mode getBookDetail does nothing, so only
        // comments load.
        getBookDetail();
        getCommentList();
    }

    private void initListView(int model) {
        mRefreshViewAble = (MRefreshViewAble) findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                getBookDetail();
                getCommentList();
            }
        });
        list = new ArrayList();
        listView = (MAutoLoadMoreListView) findViewById(R.id.listView);
        adapter = new CommentMAdapter(this, list);
        adapter.setModel(CommentMAdapter.MODEL_BOOK);
        // In detail mode auto-loading is off, the book header sits above the comments, and the
        // footer link opens this same activity in all-comments mode for the same book id.
        if (model == MODEL_BOOK_DETAIL) {
            listView.enableAutoLoadView(false);
            bookDetailHeaderView = new BookDetailHeaderView(this);
            listView.addHeaderView(bookDetailHeaderView.getView());
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_footer_news_detail, null, false);
            tvMoreComment = (TextView) view.findViewById(R.id.tvTitle);
            listView.addFooterView(view);
            tvMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
                    Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                    intent.putExtra(BookDetailActivity.PARAMS_BOOK_ID, id);
                    intent.putExtra(BookDetailActivity.PARAMS_MODEL, BookDetailActivity.MODEL_ALL_COMMENT);
                    goActivity(intent);
                }
            });
        } else {//全部评论
            // In all-comments mode the empty view covers a book with no comments, and the
            // auto-load footer fetches the next page through the load-more listener below.
            MEmptyView mEmptyView = new MEmptyView(this);
            mRefreshViewAble.setEmptyView(mEmptyView);
            listView.enableAutoLoadView(true);
            listView.showMoreViewStatusMore();
        }
        listView.setAdapter(adapter);
        listView.setOnMLoadingMoreListener(new OnMLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getCommentList();
            }
        });
    }

    private void setMoreCommentCount(int count) {
        // tvMoreComment is only created in detail mode, so this does nothing in all-comments mode.
        if (tvMoreComment != null) {
            tvMoreComment.setText("查看全部评论");
        }
    }

    /**
     * 获取图书详情
     */
    private void getBookDetail() {
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_BOOK_DETAIL);
        // Limited to detail mode because bookDetailHeaderView is only created there, and the
        // success callback writes into it.
        if (model == MODEL_BOOK_DETAIL) {
            String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
            bookAPI.getBookDetail(id, BookDetailModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int statusCode, Object object) {
                    BookDetailModel model = (BookDetailModel) object;
                    // The header and the button state are both filled from the same response.
                    bookDetailHeaderView.setData(model);
                    setBookStatus(model);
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

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        // The page number comes from gTurnPage's paging state, so repeated load-more calls move on
        // through the pages.
        int page = gTurnPage.getNextPage();
        // Detail mode asks for three comments as a preview; all-comments mode sends the request
        // with length left at -1.
        int length = -1;
        int model = getIntent().getIntExtra(PARAMS_MODEL, MODEL_BOOK_DETAIL);
        if (model == MODEL_BOOK_DETAIL) {
            mRefreshViewAble.setIsRefreshStatus(true);
            length = 3;
        }
        bookAPI.getCommentList(id, length, page, BookCommentListModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                // gTurnPage takes the response into the shared list, and the adapter is then told
                // to redraw from it.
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
                // Paging is marked finished in onFinish, alongside hiding the progress indicator.
                gTurnPage.loadListViewDataFinish();
            }
        });
    }

    /**
     * 借书评论点赞
     */
    public void praiseComment(String commentId, final int position) {
        // Likes a comment by its id; position is the adapter row that updatePraise refreshes with
        // the result value from the server.
        bookAPI.praiseBookComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                StatusModel model = (StatusModel) object;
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
     * 借书评论点踩
     */
    public void downComment(String commentId, final int position) {
        // Same flow as praiseComment, except that updateDown applies the result to the row at
        // position.
        bookAPI.downBookComment(commentId, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                StatusModel model = (StatusModel) object;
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

    /**
     * 借阅
     */
    private void borrow() {
        String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        // On success it opens SuccessActivity in appointment mode; this screen stays open and its
        // button is not refreshed here.
        bookAPI.borrow(id, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                Intent intent = new Intent(getApplicationContext(), SuccessActivity.class);
                intent.putExtra("params_model", SuccessActivity.MODEL_MAKE_AN_APPOINTMENT);
                goActivity(intent);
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
     * 借阅状态
     *
     * @param model
     */
    private void setBookStatus(BookDetailModel model) {
        // A null model or a null result leaves the button in its current state.
        if (MStringUtil.isObjectNull(model)) {
            return;
        }

        if (MStringUtil.isObjectNull(model.getResult())) {
            return;
        }

        boolean isEnabled = false;
        String title = "暂不可借阅";
        BookDetailModel.ResultEntity resultEntity = model.getResult();

        // Defaults apply when parsing fails: bookStatus 3 and stock 0. The two parses run in
        // order, so if book_status fails, stock also stays 0.
        int bookStatus = 3;
        int bookStock = 0;
        try {
            bookStatus = Integer.parseInt(resultEntity.getBook_status());
            bookStock = Integer.parseInt(resultEntity.getBook_stock());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A status of 0, 1 or 2 sets the matching tag and a disabled label. Otherwise, if status
        // is not 4 and bookStatus is not 1, the inner test is always true and the result is tag 4
        // with the reserve label. The last branch covers status 4 or bookStatus 1. For example,
        // status 4 with book_status "1" and stock "2" gives tag 3 and an enabled borrow button,
        // while stock "0" gives tag 4, disabled.
        int status = resultEntity.getStatus();
        if (status == 0) {//0已借阅1已归还2已预约
            title = "已借阅";
            isEnabled = false;
            tvConfirm.setTag(0);
        } else if (status == 1) {
            title = "已归还";
            isEnabled = false;
            tvConfirm.setTag(1);
        } else if (status == 2) {
            title = "已预约";
            isEnabled = false;
            tvConfirm.setTag(2);
        } else if (status != 4 && bookStatus != 1) {
            if (bookStock <= 0 || bookStatus != 1) {
                title = "暂无库存,立即预约";
                isEnabled = false;
                tvConfirm.setTag(4);
            }
        } else {
            title = "我要借阅";
            isEnabled = true;
            tvConfirm.setTag(3);
            if (bookStock <= 0 || bookStatus != 1) {
                title = "暂无库存";
                isEnabled = false;
                tvConfirm.setTag(4);
            }
        }

        // 电子书：books_e为0时显示下载状态
        if (model.getResult().getBooks_e().equals("0")) {
            title = "立即下载";
            isEnabled = true;
            tvConfirm.setTag(5);
            String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
            if (bookDao.isExist(id)) {
                setReadStatus();
                return;
            }
        }

        setBorrowStatus(isEnabled, title);
    }

    /**
     * 阅读状态
     */
    private void setReadStatus() {
        tvConfirm.setTag(6);
        setBorrowStatus(true, "立即阅读");
    }

    private void setBorrowStatus(boolean isEnabled, String title) {
        // Enabled buttons get white text on the theme drawable; disabled ones get the 666666 color
        // on the other drawable.
        tvConfirm.setEnabled(isEnabled);
        tvConfirm.setText(title);
        if (isEnabled) {
            tvConfirm.setTextColor(Color.WHITE);
            tvConfirm.setBackgroundResource(R.drawable.shape_corners_5_bg_theme_border_theme);
        } else {
            tvConfirm.setTextColor(getResources().getColor(R.color.cl_666666));
            tvConfirm.setBackgroundResource(R.drawable.shape_corners_5_bg_d9d9d9_border_d9d9d9);
        }
    }

    /**
     * 获取下载url
     */
    private void getEBookDownUrl() {
        final String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        // The progress shown in onPrepare is hidden here only on failure or on a rejected URL. A
        // valid URL goes on to downBook, which keeps progress up until the download ends.
        bookAPI.getEBookDownUrl(id, EBookDownUrlModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                EBookDownUrlModel model = (EBookDownUrlModel) object;
                // The result must be a non-empty string that MVerifyUtil.isWebsite accepts before
                // any download starts.
                if (MStringUtil.isObjectNull(model) || MStringUtil.isEmpty(model.getResult()) || !MVerifyUtil.isWebsite(model.getResult())) {
                    MToastUtil.show(getApplicationContext(), "下载失败");
                    hideProgress();
                    return;
                }

                downBook(id, model.getResult());
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFailure(int statusCode, Object object) {
                super.onFailure(statusCode, object);
                hideProgress();
            }
        });
    }

    private void downBook(final String bookId, final String url) {
        if (MStringUtil.isEmpty(url) || !MVerifyUtil.isWebsite(url)) {
            MToastUtil.show(getApplicationContext(), "下载失败");
        }

        // The target path is the book folder path plus a dot, the current time and ".mo". The name
        // carries no book id, so only the BookDao record links the file to this book.
        String fileName = GFileUtil.getBookFolderPath() + "." + GTimeUtil.getCurrentTime() + ".mo";
        File file = new File(fileName);
        showProgress();
        mHttpDownLoadBridge.get(url, new HashMap<String, String>(), file, new MHttpDownloadResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, File file) {
                Book model = new Book();
                model.setBookPath(file.getAbsolutePath());
                model.setBookUrl(url);
                model.setBookId(bookId);
                // Saving the record means bookDao.isExist finds this id on the next detail load,
                // and setReadStatus switches the button to tag 6 right away.
                bookDao.add(model);
                setReadStatus();

                // 混淆加密
                String serverCode = FileCodeUtil.decoding(file.getAbsolutePath());
                // The code that FileCodeUtil.decoding reads from the downloaded file is passed to
                // coding for the same path, which the saved record already points at.
                FileCodeUtil.coding(file.getAbsolutePath(), serverCode);
            }

            @Override
            public void onProgressResult(long bytesWritten, long totalSize) {
            }

            @Override
            public void onFinishResult() {
                // Hides the progress shown just before the download request was made.
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the reader opened with request code 1 triggers autoRefresh
        // on the refresh view.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mRefreshViewAble.autoRefresh();
        }
    }

}
