/*
 * Shows a mixed list of hot news and hot books in one row layout, each rendered from its own model
 * class. onBindViewHolderData sends every position through both setNewsData and setBookData, and
 * each changes views only when the item is its own type. RecyclerView reuses holders, so a row
 * last drawn as a book may next be drawn as news. For that reason each setter sets the visibility
 * of every view the other one toggles, and resets the icon size, before it fills in the text.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.BookListModel;
import com.belnetix.model.request.NewsListModel;
import com.belnetix.util.GAppUtil;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;

import java.util.List;

public class IndexAdapter extends MRecyclerViewAdapter<IndexAdapter.ViewHolder> {

    public static final int MODEL_BOOK_NEWS = 0; // 热点新闻与图书混合
    public static final int MODEL_NEWS = 1;      // 仅热点新闻
    public static final int MODEL_BOOK = 2;      // 仅热点图书

    /**
     * Starts in the mixed mode and is replaced by setModel.
     */
    private int model = MODEL_BOOK_NEWS;

    /**
     * These are computed once in the constructor, so binding does no dp conversion for each row.
     * News rows use them as width by height, and book rows use them the other way round.
     */
    private int imageWidth, imageHeight;

    public void setModel(int model) {
        this.model = model;
    }

    public IndexAdapter(Context context, List mList) {
        super(context, mList);
        imageWidth = MUnitConversionUtil.dpToPx(context, 100.0F);
        imageHeight = MUnitConversionUtil.dpToPx(context, 78.0F);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_index;
    }

    @Override
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View lineAtTop;        // 顶部是否划线
        private TextView tvLabel;      // 图标标签
        private ImageView ivIcon;   // 图标
        private TextView tvComment;       // 评论数
        private TextView tvSee;           // 阅读数
        private TextView tvTime;          // 时间
        private TextView tvBorrowCount;   // 借阅次数
        private ImageView ivAvatar;    // 头像
        private TextView tvName;          // 作者
        private TextView tvTitle;         // 标题
        private TextView tvContent;       // 内容
        private TextView tvPress;

        private void assignViews(View view) {
            lineAtTop = view.findViewById(R.id.lineAtTop);
            tvLabel = (TextView) view.findViewById(R.id.tvLabel);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvSee = (TextView) view.findViewById(R.id.tvSee);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvBorrowCount = (TextView) view.findViewById(R.id.tvBorrowCount);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvPress = (TextView) view.findViewById(R.id.tvPress);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected void onBindViewHolderData(IndexAdapter.ViewHolder holder, int position) {
        // Both calls run on every bind. Each setter does nothing unless the item is its own type,
        // so an item of any other class changes no view at all.
        setNewsData(holder, position);
        setBookData(holder, position);
    }


    /***************************
     * 热门新闻
     *********************/
    private void setNewsData(IndexAdapter.ViewHolder holder, int position) {
        Object object = getItem(position);
        if (object instanceof NewsListModel.ResultEntity.ListEntity) {
            final NewsListModel.ResultEntity.ListEntity newsListItem = (NewsListModel.ResultEntity.ListEntity) getItem(position);

            // These views are reset on every bind because the holder may last have shown a book
            // row. INVISIBLE keeps their space in the layout, so the news text lays out the same
            // way whether or not they are shown.
            holder.tvBorrowCount.setVisibility(View.INVISIBLE);
            holder.ivAvatar.setVisibility(View.INVISIBLE);
            holder.tvName.setVisibility(View.INVISIBLE);
            holder.tvPress.setVisibility(View.INVISIBLE);

            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvSee.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvContent.setMaxLines(2);


            // The cast requires ivIcon to sit directly in a RelativeLayout in listview_item_index,
            // or it throws ClassCastException. The size is written on every bind because book rows
            // swap it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;
            holder.ivIcon.setLayoutParams(lp);


            // 新闻图片
            GImageLoaderUtil.displayImage(holder.ivIcon, newsListItem.getImg_url());

            // 是否显示标签
            if (newsListItem.isLabel()) {
                // The label and the top divider are always shown or hidden together. GONE removes
                // their space, so rows without the header are shorter.
                holder.lineAtTop.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLabel.setVisibility(View.GONE);
                holder.lineAtTop.setVisibility(View.GONE);
            }
            // The background and text are set even when the label is hidden, because a recycled
            // holder may still hold the book label's colour and text.
            holder.tvLabel.setBackgroundResource(R.drawable.shape_label_theme);
            holder.tvLabel.setText("热门新闻");

            // 新闻标题
            String title = GAppUtil.filterHtml(newsListItem.getTitle());
            holder.tvTitle.setText(title);

            // 评论数
            holder.tvComment.setText(newsListItem.getComment_sum() + "");
            // 访问数
            holder.tvSee.setText(newsListItem.getCount() + "");
            // 新闻时间
            String date = GTimeUtil.timeStampToDate(newsListItem.getAddtime());
            holder.tvTime.setText(date);
            // 新闻内容
            String content = newsListItem.getContent();
            // Html.fromHtml turns markup into styled text, and toString then drops the styling,
            // leaving plain text. Null or empty content skips parsing and is set as it is.
            if (!MStringUtil.isEmpty(content)) {
                content = Html.fromHtml(content).toString();
            }
            holder.tvContent.setText(content);
        }
    }


    /****************************
     *  热门借阅
     *******************/
    private void setBookData(IndexAdapter.ViewHolder holder, int position) {
        Object object = getItem(position);
        if (object instanceof BookListModel.ResultEntity.ListEntity) {
            BookListModel.ResultEntity.ListEntity bookListItem = (BookListModel.ResultEntity.ListEntity) getItem(position);

            // This mirrors the news branch in reverse: book-only views are shown, news-only views
            // are hidden, and the content is limited to one line.
            holder.tvBorrowCount.setVisibility(View.VISIBLE);
            holder.ivAvatar.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvPress.setVisibility(View.VISIBLE);

            holder.tvTime.setVisibility(View.INVISIBLE);
            holder.tvSee.setVisibility(View.INVISIBLE);
            holder.tvComment.setVisibility(View.INVISIBLE);
            holder.tvContent.setMaxLines(1);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();
            // The dimensions are swapped, so book covers are 78dp wide by 100dp tall, while news
            // images are 100dp wide by 78dp tall.
            lp.width = imageHeight;
            lp.height = imageWidth;
            holder.ivIcon.setLayoutParams(lp);


            // 图书图标
            GImageLoaderUtil.displayImage(holder.ivIcon, bookListItem.getBook_img());

            // 是否显示标签
            if (bookListItem.isLabel()) {
                holder.lineAtTop.setVisibility(View.VISIBLE);
                holder.tvLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLabel.setVisibility(View.GONE);
                holder.lineAtTop.setVisibility(View.GONE);
            }
            // A different background drawable and label text set book headers apart from news
            // headers.
            holder.tvLabel.setBackgroundResource(R.drawable.shape_label_ff6600);
            holder.tvLabel.setText("热门图书");

            // 标题
            holder.tvTitle.setText(bookListItem.getBook_name());
            // 内容
            holder.tvContent.setText("图书类型：" + bookListItem.getBook_genre());
            // 借阅次数
            holder.tvBorrowCount.setText("借阅" + bookListItem.getCount() + "次");
            // 作者
            holder.tvName.setText(bookListItem.getBook_writer());
            // 出版社
            holder.tvPress.setText("出版社：" + bookListItem.getBook_press());

        }


    }

}
