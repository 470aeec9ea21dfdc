/*
 * A ListView adapter that shows news or book comments in the shared comment layout. The model
 * field picks the kind, and it must match the list, because every item is cast to that type. Each
 * row first copies its entity's fields into strings, then fills the avatar, name, text, time and
 * counts. The reply button is always hidden and the reply box always collapsed. Praise and down
 * clicks go to a NewsDetailActivity or BookDetailActivity context. updatePraise and updateDown
 * write a new count back into the matching entity and redraw the list.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.BookDetailActivity;
import com.belnetix.app.activity.NewsDetailActivity;
import com.belnetix.model.request.BookCommentListModel;
import com.belnetix.model.request.NewsCommentListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MAdapter;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;
import com.valsalio.mrmoandroidlib.util.MViewHolderUtil;

import java.util.List;

public class CommentMAdapter extends MAdapter {

    /**
     * These are the values for setModel; any other value leaves every field of the row empty.
     */
    public static final int MODEL_NEWS = 0; //新闻
    public static final int MODEL_BOOK = 1; //书籍
    private int model = MODEL_NEWS;

    /**
     * Kept so the click listeners and the update method can tell which activity hosts the list.
     */
    private Context context;

    public CommentMAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
    }

    public void setModel(int model) {
        this.model = model;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_comment, convertView, parent, position);

        ImageView ivAvatar = MViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvName = MViewHolderUtil.get(convertView, R.id.tvName);
        TextView tvReply = MViewHolderUtil.get(convertView, R.id.tvReply);
        TextView tvReplyContent = MViewHolderUtil.get(convertView, R.id.tvReplyContent);
        TextView tvTitle = MViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvDown = MViewHolderUtil.get(convertView, R.id.tvDown);
        TextView tvPraise = MViewHolderUtil.get(convertView, R.id.tvPraise);
        TextView tvTime = MViewHolderUtil.get(convertView, R.id.tvTime);

        // Every field starts empty, so the binding below works the same for both kinds and shows a
        // blank row for an unknown mode.
        String id = "",avatar = "", name = "", title = "", time = "", down = "", praise = "";

        if (model == MODEL_NEWS) {
            NewsCommentListModel.ResultEntity.ListEntity newsModel = (NewsCommentListModel.ResultEntity.ListEntity) getItem(position);
            id = newsModel.getId() + "";
            avatar = newsModel.getHeadimgurl();
            name = newsModel.getUsername();
            title = newsModel.getContent();
            // The timestamp is kept as a string and only turned into a date by
            // GTimeUtil.timeStampToDate when it is displayed.
            time = newsModel.getAddtime() + "";
            down = newsModel.getStamp() + "";
            praise = newsModel.getPraise() + "";
        } else if (model == MODEL_BOOK) {
            BookCommentListModel.ResultEntity.ListEntity bookModel = (BookCommentListModel.ResultEntity.ListEntity) getItem(position);
            id = bookModel.getId() + "";
            avatar = bookModel.getHeadimgurl();
            name = bookModel.getUsername();
            title = bookModel.getContent();
            time = bookModel.getAddtime() + "";
            down = bookModel.getStamp() + "";
            praise = bookModel.getPraise() + "";
        }

        GImageLoaderUtil.displayImage(ivAvatar, avatar, GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);

        // Visibilities are set on every call because a recycled convertView keeps the state of the
        // row it last showed.
        tvReply.setVisibility(View.GONE);
        tvName.setText(name);
        tvTitle.setText(title);
        tvTime.setText(GTimeUtil.timeStampToDate(time));
        tvDown.setVisibility(View.VISIBLE);
        tvPraise.setVisibility(View.VISIBLE);
        tvPraise.setText(praise);
        tvDown.setText(down);

        // Passing an empty name and content means the reply box is always collapsed to zero height
        // in this adapter.
        setReplyContent(tvReplyContent, "", "");

        // The id is copied into a final local so the listeners can capture it; position is already
        // a final parameter.
        final String finalId = id;
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What happens depends on the context type: a NewsDetailActivity gets
                // praiseNewsComment, a BookDetailActivity gets praiseComment, and any other
                // context ignores the click. Exceptions are printed and swallowed.
                try {
                    if (context instanceof NewsDetailActivity) {
                        ((NewsDetailActivity) context).praiseNewsComment(finalId, position);
                    } else if (context instanceof BookDetailActivity) {
                        ((BookDetailActivity) context).praiseComment(finalId, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A down click is dispatched the same way, to downNewsComment or downComment.
        tvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context instanceof NewsDetailActivity) {
                        ((NewsDetailActivity) context).downNewsComment(finalId, position);
                    } else if (context instanceof BookDetailActivity) {
                        ((BookDetailActivity) context).downComment(finalId, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }


    /**
     * If either the name or the content is empty, the box gets zero height and zero top margin;
     * otherwise it wraps its text with a 10dp top margin. The text is "回复 name:content" with only
     * the name colored. For example, "abc" and "hi" give "回复 abc:hi" with the color on indices 3
     * to 6.
     */
    private void setReplyContent(TextView textView, String name, String content) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (MStringUtil.isEmpty(name) || MStringUtil.isEmpty(content)) {
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = MUnitConversionUtil.dpToPx(context, 10);
        }
        textView.setLayoutParams(layoutParams);

        String flag = "回复 ";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(flag + name
                + ":" + content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.cl_theme));
        spannableString.setSpan(foregroundColorSpan, flag.length(), (flag + name).length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    public void updatePraise(int position, String praise) {
        updatePraiseOrDownCount(position, praise, true);
    }

    public void updateDown(int position, String down) {
        updatePraiseOrDownCount(position, down, false);
    }

    /**
     * An unparsable count is printed and stored as 0. The entity type is chosen from the context,
     * not from the model field, and the list is redrawn unless the cast throws.
     */
    private void updatePraiseOrDownCount(int position, String count, boolean isPraise) {
        if (isValidPosition(position)) {
            int countNumber = 0;
            try {
                countNumber = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (context instanceof NewsDetailActivity) {
                    NewsCommentListModel.ResultEntity.ListEntity model = (NewsCommentListModel.ResultEntity.ListEntity) getItem(position);
                    if (isPraise) {
                        model.setPraise(countNumber);
                    } else {
                        model.setStamp(countNumber);
                    }
                } else if (context instanceof BookDetailActivity) {
                    BookCommentListModel.ResultEntity.ListEntity model = (BookCommentListModel.ResultEntity.ListEntity) getItem(position);
                    if (isPraise) {
                        model.setPraise(countNumber);
                    } else {
                        model.setStamp(countNumber);
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
