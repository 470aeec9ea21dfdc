/*
 * Lets the user write a review for one book whose id arrives in the params_book_id extra. initM
 * binds the views and then loads the book's detail to fill the summary card. The confirm button
 * hides the keyboard and posts the typed text for the same id. A successful post clears the input,
 * shows a toast, sets RESULT_OK for the calling screen and closes this one.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookDetailModel;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.BookAPI;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

/**
 *  评价
 *
 */
public class CommentActivity extends GActivity {

    /**
     * Intent extra key read by both requests; callers must put the book id under this key as a
     * String, since it is read with getStringExtra.
     */
    public static final String PARAMS_BOOK_ID = "params_book_id";

    private ImageView ivIcon;
    private TextView tvTitle, tvType, tvPress, tvSeeCount, tvName;
    private TextView tvConfirm;
    private CircleImageView ivAvatar;
    private EditText etContent;

    private BookAPI bookAPI;

    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPress = (TextView) findViewById(R.id.tvPress);
        tvSeeCount = (TextView) findViewById(R.id.tvSeeCount);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        etContent = (EditText) findViewById(R.id.etContent);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKeyboardUtil.hideKeyboard(v);
                comment();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("评价");
        assignViews();
        // Called with null on purpose: the guard returns at once, so the card keeps its layout
        // defaults until the detail response arrives.
        setBookInfo(null);
        bookAPI = new BookAPI(this);
        getBookDetail();
    }

    private void setBookInfo(BookDetailModel model){
        // A missing model or a missing result leaves every view untouched rather than partly
        // filled.
        if(MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult())) return;
        BookDetailModel.ResultEntity resultEntity = model.getResult();
        GImageLoaderUtil.displayImage(ivIcon, resultEntity.getBook_img());
        tvTitle.setText(resultEntity.getBook_name());
        tvType.setText("图书类型："+resultEntity.getBook_genre());
        tvPress.setText("出版社："+resultEntity.getBook_press());
        // Builds the borrow-count label, so a count of 12 shows as 借阅：12次.
        tvSeeCount.setText("借阅："+resultEntity.getCount()+"次");
        tvName.setText(resultEntity.getBook_writer());
    }

    private void comment(){
        // The id is read again from the intent on each post, so it matches the book whose detail
        // was loaded.
        String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        String content = etContent.getText().toString();
        // The text is sent exactly as typed, including an empty string.
        bookAPI.comment(id, content, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                etContent.setText("");
                MToastUtil.show(getApplicationContext(), "发表成功 ");
                // RESULT_OK is set before finishing so a screen that opened this one for a result
                // can tell the post went through.
                setResult(RESULT_OK);
                finishActivity();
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

    private void getBookDetail(){
        String id = getIntent().getStringExtra(PARAMS_BOOK_ID);
        bookAPI.getBookDetail(id, BookDetailModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                BookDetailModel model = (BookDetailModel) object;
                setBookInfo(model);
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
