/*
 * Screen for requesting a book by title and author. It prefills both fields from optional intent
 * extras. A confirm click hides the keyboard and sends the two values to BookAPI.buyBook. On
 * success it opens SuccessActivity in its apply-for-book mode and closes itself, while the
 * callbacks show and hide a progress indicator.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BookAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;

/**
 * Description:我需要的书
 */
public class ApplyForBookActivity extends GActivity {
    /**
     * Optional extras that callers can pass to prefill the title and author fields.
     */
    public static final String PARAMS_OPTION_BOOK_NAME = "params_option_book_name";
    public static final String PARAMS_OPTION_BOOK_AUTHOR = "params_option_book_author";
    private BookAPI bookAPI;

    private EditText etBook;
    private EditText etAuthor;
    private TextView tvConfirm;


    private void assignViews() {
        etBook = (EditText) findViewById(R.id.etBook);
        etAuthor = (EditText) findViewById(R.id.etAuthor);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MKeyboardUtil.hideKeyboard(view);
                applyForBook();
            }
        });
        // A missing extra makes getStringExtra return null, and setText(null) on a TextView shows
        // an empty field, so both extras can be left out.
        String bookName = getIntent().getStringExtra(PARAMS_OPTION_BOOK_NAME);
        String bookAuthor = getIntent().getStringExtra(PARAMS_OPTION_BOOK_AUTHOR);
        etBook.setText(bookName);
        etAuthor.setText(bookAuthor);
        // Cursors move to the end of any prefilled text so typing appends to it; for an empty
        // field length() is 0, which also works.
        etBook.setSelection(etBook.length());
        etAuthor.setSelection(etAuthor.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_book);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("我需要的书");
        assignViews();
        bookAPI = new BookAPI(this);
    }

    /**
     * 说你所需要书籍
     */
    private void applyForBook() {
        String bookName = etBook.getText().toString();
        String author = etAuthor.getText().toString();
        bookAPI.buyBook(bookName, author, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                Intent intent = new Intent(getApplicationContext(), SuccessActivity.class);
                // SuccessActivity gets the MODEL_APPLY_FOR_BOOK value under the "params_model" key
                // to choose which success case it shows.
                intent.putExtra("params_model", SuccessActivity.MODEL_APPLY_FOR_BOOK);
                goActivity(intent);
                // finish() closes this form right after the success screen starts, so pressing
                // back there does not return to the filled form.
                finish();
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
