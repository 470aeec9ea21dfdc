/*
 * Binds book rows for three list modes in one layout: the user's e-books, search results and a
 * book-type listing. The model field picks the mode. Each bind calls all three setter methods, and
 * each returns without touching the views unless its mode matches, so only one fills the row. The
 * mode also fixes the item type: MyReadEBookListModel entries for the e-book list and
 * BookListModel entries for the other two.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookListModel;
import com.belnetix.model.request.MyReadEBookListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.List;

public class BookAdapter extends MRecyclerViewAdapter<BookAdapter.ViewHolder> {

    //我的电子书
    public static final int MODEL_MY_E_BOOK = 0;

    //搜索图书
    public static final int MODEL_SEARCH_BOOK = 1;

    /**
     * Listing of books within one type; it binds like search results except for the count label.
     */
    public static final int MODEL_BOOK_TYPE_ITEM = 2;

    /**
     * Set this before the list is shown; setModel does not refresh rows already bound, so a later
     * change needs the caller to notify the adapter.
     */
    private int model = MODEL_MY_E_BOOK;

    public void setModel(int model) {
        this.model = model;
    }

    public BookAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_my_e_book;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, final int position) {
        // Order does not matter, since at most one of these acts for a given mode; a value outside
        // 0 to 2 binds nothing.
        setMyEBookData(holder, position);
        setSearchBookData(holder,position);
        setBookTypeData(holder,position);
    }

    private void setMyEBookData(ViewHolder holder, final int position) {
        //我的电子书
        if (model == MODEL_MY_E_BOOK) {
            // This local named model shadows the mode field, so inside this block model is the
            // item, not the mode.
            MyReadEBookListModel.ResultEntity.ListEntity model = (MyReadEBookListModel.ResultEntity.ListEntity) getItem(position);
            GImageLoaderUtil.displayImage(holder.ivIcon, model.getBook_img());
            holder.tvTitle.setText(model.getBook_name());
            holder.tvType.setText("图书类型：" + model.getBook_genre());
            holder.tvPress.setText("出版社：" + model.getBook_press());
            // For example, a count of 7 shows 观看：7次, that is, viewed 7 times.
            holder.tvSeeCount.setText("观看：" + model.getCount() + "次");
            holder.tvName.setText(model.getBook_writer());

        }
    }
    private void setBookTypeData(ViewHolder holder, final int position){
        if (model == MODEL_BOOK_TYPE_ITEM) {
            BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity) getItem(position);
            GImageLoaderUtil.displayImage(holder.ivIcon, model.getBook_img());
            holder.tvTitle.setText(model.getBook_name());
            holder.tvType.setText("图书类型：" + model.getBook_genre());
            holder.tvPress.setText("出版社：" + model.getBook_press());
            holder.tvSeeCount.setText("观看：" + model.getCount() + "次");
            holder.tvName.setText(model.getBook_writer());
        }
    }

    private void setSearchBookData(ViewHolder holder, final int position) {
        if (model == MODEL_SEARCH_BOOK) {
            BookListModel.ResultEntity.ListEntity model = (BookListModel.ResultEntity.ListEntity) getItem(position);
            GImageLoaderUtil.displayImage(holder.ivIcon, model.getBook_img());
            holder.tvTitle.setText(model.getBook_name());
            holder.tvType.setText("图书类型：" + model.getBook_genre());
            holder.tvPress.setText("出版社：" + model.getBook_press());
            // Search results label the count as borrowings (借阅) rather than views (观看); otherwise
            // this matches setBookTypeData.
            holder.tvSeeCount.setText("借阅：" + model.getCount() + "次");
            holder.tvName.setText(model.getBook_writer());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvType;
        private TextView tvPress;
        private TextView tvSeeCount;
        private ImageView ivAvatar;
        private TextView tvName;

        private void assignViews(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvType = (TextView) convertView.findViewById(R.id.tvType);
            tvPress = (TextView) convertView.findViewById(R.id.tvPress);
            tvSeeCount = (TextView) convertView.findViewById(R.id.tvSeeCount);
            ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

}
