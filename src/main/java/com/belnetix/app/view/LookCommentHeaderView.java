/*
 * Shows a summary of one borrowed book above its comment list. The constructor inflates a book row
 * layout and finds its views. setData fills those views from the book section of a comment
 * response. The caller attaches the view from getView and calls setData once the response arrives.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.LookBorrowBookCommentModel;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

public class LookCommentHeaderView {

    private Context context;
    private RelativeLayout view;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvPress;
    private TextView tvSeeCount;
    private CircleImageView ivAvatar;
    private TextView tvName;

    /**
     * Looks up views in the inflated root, so it must run only after view has been assigned in the
     * constructor.
     */
    private void assignViews() {
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvType = (TextView) view.findViewById(R.id.tvType);
        tvPress = (TextView) view.findViewById(R.id.tvPress);
        tvSeeCount = (TextView) view.findViewById(R.id.tvSeeCount);
        ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        tvName = (TextView) view.findViewById(R.id.tvName);
    }


    public LookCommentHeaderView(Context context) {
        this.context = context;
        // Inflated without a parent; the caller must add the returned view to its list.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listview_item_my_e_book,
                null, false);
        assignViews();
    }

    public RelativeLayout getView() {
        return view;
    }

    public void setData(LookBorrowBookCommentModel model) {
        if (MStringUtil.isObjectNull(model))
            return;
        if (MStringUtil.isObjectNull(model.getResult()))
            return;
        // Each level of the response is checked in turn, so a missing result or book leaves the
        // header showing its previous text.
        if (MStringUtil.isObjectNull(model.getResult().getBook()))
            return;
        LookBorrowBookCommentModel.ResultEntity.BookEntity entity = model.getResult().getBook();
        GImageLoaderUtil.displayImage(ivIcon, entity.getBook_img());
        tvTitle.setText(entity.getBook_name());
        tvType.setText("图书类型：" + entity.getBook_genre());
        tvPress.setText("出版社：" + entity.getBook_press());
        // The count is shown between a label and a suffix; a count of 5 reads 借阅：5次.
        tvSeeCount.setText("借阅：" + entity.getCount() + "次");
        tvName.setText(entity.getBook_writer());
    }

}
