/*
 * Builds the header for a book detail screen. The constructor inflates the layout and binds its
 * views once, and setData fills them from the result of a BookDetailModel. The cover URL and the
 * author are also stored in view tags. This lets the cover click handler and getBookAuthor read
 * the raw values instead of the labelled text shown on screen.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookDetailModel;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.ArrayList;

/**
 * 书籍详情顶部
 */
public class BookDetailHeaderView {
    protected boolean hasStock = false;
    private RelativeLayout view;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvTranslators;
    private TextView tvPress;
    private TextView tvPage;
    private TextView tvPrice;
    private Context context;
    private TextView tvBookType;
    private TextView tvBookcase;
    private TextView tvBarCode;
    private TextView tvBorrowCount;

    public BookDetailHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_book_detail, null, false);

        assignViews();

    }

    private void assignViews() {
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvBorrowCount = (TextView) view.findViewById(R.id.tvBorrowCount);
        tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        tvTranslators = (TextView) view.findViewById(R.id.tvTranslators);
        tvPress = (TextView) view.findViewById(R.id.tvPress);
        tvPage = (TextView) view.findViewById(R.id.tvPage);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);

        tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
        tvBookcase = (TextView) view.findViewById(R.id.tvBookcase);
        tvBookType = (TextView) view.findViewById(R.id.tvBookType);

        // Tapping the cover opens MImageViewActivity with a one-element list at position 0. Before
        // setData has stored a tag, that element is an empty string.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (!MStringUtil.isObjectNull(ivIcon.getTag())) {
                    url = (String) ivIcon.getTag();
                }

                ArrayList imageList = new ArrayList();
                imageList.add(url);

                Intent intent = new Intent(context, MImageViewActivity.class);
                intent.putExtra("param_image_position", 0);
                intent.putExtra("param_image_list", imageList);
                MActivity.goActivity(context, intent);
            }
        });
    }

    public RelativeLayout getView() {
        return view;
    }

    /**
     * 设置书籍信息
     *
     * @param model 书籍数据
     */
    public void setData(BookDetailModel model) {
        // A null model or a null result leaves every field unchanged.
        if (!MStringUtil.isObjectNull(model) && !MStringUtil.isObjectNull(model.getResult())) {
            BookDetailModel.ResultEntity resultEntity = model.getResult();
            // The URL is kept in the tag so the click handler can open the full image later
            // without needing the model.
            ivIcon.setTag(resultEntity.getBook_img());
            GImageLoaderUtil.displayImage(ivIcon, resultEntity.getBook_img());

            tvTitle.setText(resultEntity.getBook_name());
            // The raw author goes into the tag because the visible text carries a label prefix
            // that getBookAuthor would otherwise return.
            tvAuthor.setTag(resultEntity.getBook_writer());
            tvAuthor.setText("作者：" + resultEntity.getBook_writer());
            tvTranslators.setText("译者：" + resultEntity.getBook_translator());
            tvPress.setText("出版社：" + resultEntity.getBook_press());
            tvPage.setText("页码：" + resultEntity.getBook_page());
            tvPrice.setText("定价：￥" + resultEntity.getBook_price());

            tvBarCode.setText("条码号：" + resultEntity.getBook_code());
            tvBookcase.setText("书架号：" + resultEntity.getBookcase_id());
            tvBookType.setText("图书类型：" + resultEntity.getBook_genre());

            // The borrow count is placed between a prefix and a suffix, for example a count of 5
            // fills the middle of the text with 5.
            tvBorrowCount.setText("借阅" + resultEntity.getCount() + "次");
        }
    }

    /**
     * 获取书名
     *
     * @return 书名
     */
    public String getBookName() {
        // Reads the title back from the view, so it reflects whatever setData last wrote there.
        return tvTitle.getText().toString();
    }

    /**
     * 获取书的作者
     *
     * @return 作者
     */
    public String getBookAuthor() {
        // Returns an empty string when no author tag has been set yet.
        String author = "";
        if (!MStringUtil.isObjectNull(tvAuthor.getTag())) {
            author = (String) tvAuthor.getTag();
        }

        return author;
    }
}
