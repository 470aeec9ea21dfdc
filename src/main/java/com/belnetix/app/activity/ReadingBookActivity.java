/*
 * Opens a stored book as a PDF. initM reads a book id from the intent, loads that Book row through
 * BookDao, then checks the id, the row, its path and the file in that order. The first check that
 * fails shows a dialog that can delete the row and close the screen. On success the PDF opens at
 * the saved bookmark, and every page change writes the new page back to the same row, so the book
 * reopens there. FileCodeUtil.decoding runs before loading and FileCodeUtil.coding runs after
 * loading completes, and the two share the value kept in serverCode.
 */
package com.belnetix.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.belnetix.R;
import com.belnetix.model.db.Book;
import com.belnetix.model.db.BookDao;
import com.belnetix.util.FileCodeUtil;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.valsalio.mrmoandroidlib.util.MLogUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;

import java.io.File;

/**
 * @Description: 阅读书籍
 */
public class ReadingBookActivity extends GActivity {
    /**
     * Intent extra key under which callers pass the book id as a String.
     */
    public static final String PARAMS_BOOK_ID = "params_book_id";

    private static final String TAG = ReadingBookActivity.class.getSimpleName();

    private PDFView pdfView;
    private BookDao bookDao;
    /**
     * Filled by FileCodeUtil.decoding before the PDF loads, then passed back to
     * FileCodeUtil.coding once loading completes.
     */
    private String serverCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("pdf查看");
        bookDao = new BookDao(this);
        final String bookId = getIntent().getStringExtra(PARAMS_BOOK_ID);
        // A missing id uses the one-argument overload, so that dialog offers no deletion; the
        // later failures pass bookId so the record can be removed.
        if (MStringUtil.isEmpty(bookId)) {
            showOpenFailureDialog("书本信息已丢失！");
            return;
        }
        final Book model = bookDao.query(bookId);
        if (MStringUtil.isObjectNull(model)) {
            showOpenFailureDialog("书本信息已丢失！", bookId);
            return;
        }
        final String filePath = model.getBookPath();
        if (MStringUtil.isEmpty(filePath)) {
            showOpenFailureDialog("书本信息已丢失！", bookId);
            return;
        }
        final File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            showOpenFailureDialog("书本信息已丢失！", bookId);
            return;
        }
        // Reached only when every check has passed, so on an early return no progress is shown and
        // pdfView stays unset.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        showProgress();

        serverCode = FileCodeUtil.decoding(filePath);

        final int defaultPage = model.getBookmark();
        try {
            PDFView.Configurator cfg = pdfView.fromFile(file);
            cfg.defaultPage(defaultPage);
            cfg.mask(Color.YELLOW, 255);
            cfg.showMinimap(false);
            cfg.enableSwipe(true);
            cfg.onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                    MLogUtil.i(TAG, "page:" + page + " pageCount:" + pageCount);
                    // The header shows the current page over the total, so page 3 of 12 gives
                    // "3/12". The row is saved on each change, so the bookmark holds the last page
                    // seen.
                    mHeaderViewAble.setTitle(page + "/" + pageCount);
                    model.setBookmark(page);
                    bookDao.update(model);
                }
            });
            cfg.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    FileCodeUtil.coding(filePath, serverCode);
                    hideProgress();
                }
            });
            cfg.load();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            showOpenFailureDialog("查看文件失败！", bookId);
        }
    }

    /**
     * "-1" marks that there is no record to delete.
     */
    private void showOpenFailureDialog(final String msg) {
        showOpenFailureDialog(msg, "-1");
    }

    private void showOpenFailureDialog(final String msg, final String bookId) {
        final MDialog mDialog = new MDialog(ReadingBookActivity.this);
        // With a real id, the message also asks whether to delete the record and leave.
        if (!bookId.equalsIgnoreCase("-1")) {
            mDialog.setMsg(msg + "是否删除该记录，并退出当前界面？");
        } else {
            mDialog.setMsg(msg);
        }
        mDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                try {
                    // Confirming deletes the row only when an id was given; either way the screen
                    // returns RESULT_OK and closes.
                    if (!bookId.equalsIgnoreCase("-1")) {
                        bookDao.delete(bookId);
                        MToastUtil.show(getApplicationContext(), "删除成功");
                    }
                    setResult(Activity.RESULT_OK);
                    finishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDialog.show();
    }

}
