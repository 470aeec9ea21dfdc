/*
 * Lists user suggestions, each with up to three attached images and an administrator reply line.
 * Binding goes through setSuggestionData, which fills the texts, passes the image URLs to the
 * static setImageViewsData and builds the reply text with a colored prefix. setImageViewsData
 * takes its Context explicitly and on each call resets visibility, container height and click
 * handlers, so it fits any three-image row whose container sits in a RelativeLayout. Tapping an
 * image opens MImageViewActivity with the full URL list and the tapped index.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.SuggestionListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议
 */

public class SuggestionAdapter extends MRecyclerViewAdapter<SuggestionAdapter.ViewHolder> {

    private boolean isSelf = false;
    public SuggestionAdapter(Context context, List list) {
        super(context, list);
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_suggestion;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View lineAtTop;
        private RelativeLayout itemContainView;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvContent;
        private LinearLayout imageContainerView;
        private ImageView ivImage1;
        private ImageView ivImage2;
        private ImageView ivImage3;
        private LinearLayout responseView;
        private TextView tvResponse;
        private TextView tvTimeResponse;

        private void assignViews(View view) {
            lineAtTop = view.findViewById(R.id.lineAtTop);
            itemContainView = (RelativeLayout) view.findViewById(R.id.itemContainView);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            imageContainerView = (LinearLayout) view.findViewById(R.id.imageContainerView);
            ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
            responseView = (LinearLayout) view.findViewById(R.id.responseView);
            tvResponse = (TextView) view.findViewById(R.id.tvResponse);
            tvTimeResponse = (TextView) view.findViewById(R.id.tvTimeResponse);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, int position) {
        setSuggestionData(viewHolder, position);
    }

    /**
     * 设置建议数据
     *
     * @param viewHolder
     * @param position
     */
    private void setSuggestionData(ViewHolder viewHolder, int position) {
        SuggestionListModel.ResultEntity.ListEntity model = (SuggestionListModel.ResultEntity.ListEntity) getItem(position);
        viewHolder.tvTitle.setText(model.getTitle());
        viewHolder.tvTime.setText(GTimeUtil.timeStampToDate(model.getAddtime()));
        viewHolder.tvContent.setText(model.getContent());

        //获取图片展示到图片控件
        ImageView[] imageViews = {viewHolder.ivImage1, viewHolder.ivImage2, viewHolder.ivImage3};
        // The cast matches the ArrayList parameter of setImageViewsData; a null list passes
        // through, but any other List type throws here.
        setImageViewsData(getContext(), imageViews, (ArrayList) model.getImg_url(), viewHolder.imageContainerView);

        //管理员回复
        SuggestionListModel.ResultEntity.ListEntity.CommentEntity commentEntity = model.getComment();
        // These defaults stay in place unless the reply has non-empty content: the flag keeps the
        // unprocessed label and the content stays empty.
        String flag = "暂未处理";
        String content = "";
        if (!MStringUtil.isObjectNull(commentEntity)) {
            // Without a positive reply time the time view is hidden.
            if (commentEntity.getAddtime() > 0) {
                viewHolder.tvTimeResponse.setVisibility(View.VISIBLE);
                viewHolder.tvTimeResponse.setText(GTimeUtil.timeStampToDate(commentEntity.getAddtime()));
            } else {
                viewHolder.tvTimeResponse.setVisibility(View.GONE);
            }

            content = commentEntity.getContent();
        } else {
            // No reply: a recycled holder must not keep the previous row's reply time.
            viewHolder.tvTimeResponse.setVisibility(View.GONE);
        }

        // For example, content "ok" switches the flag to the result label and shows flag plus
        // "ok". A null or empty content keeps the default flag, and the else branch replaces null
        // with "" so the concatenation never shows "null".
        if (!MStringUtil.isEmpty(content)) {
            flag = "处理结果：";

        } else {
            content = "";
        }

        SpannableStringBuilder style = new SpannableStringBuilder(flag + content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cl_theme));
        // The span covers only characters 0 to flagLength, so the reply content keeps the default
        // color; the five-character result label, for example, colors positions 0 to 4.
        int flagLength = flag.length();
        style.setSpan(foregroundColorSpan, 0, flagLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.tvResponse.setText(style);

    }


    /**
     * 设置图片数据
     *
     * @param context
     * @param imageViews
     * @param imageList
     * @param imageContainerView
     */
    public static void setImageViewsData(final Context context, final ImageView[] imageViews, final ArrayList<String> imageList, LinearLayout imageContainerView) {
        // All image views are hidden first, with INVISIBLE keeping their space, so a recycled row
        // never shows a previous row's images.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.INVISIBLE);
        }
        // The cast requires the container's parent to be a RelativeLayout; with any other parent
        // it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainerView.getLayoutParams();
        // With no images, a height of 0 collapses the container so the row takes no image space.
        if (imageList == null || imageList.isEmpty()) {
            layoutParams.height = 0;
            imageContainerView.setLayoutParams(layoutParams);
            return;
        }

        // With at least one image the container is 100 dp tall, converted to pixels for the device
        // density.
        layoutParams.height = MUnitConversionUtil.dpToPx(context, 100);
        imageContainerView.setLayoutParams(layoutParams);

        // The count is clamped to the number of views: five URLs with three views show the first
        // three, and two URLs leave the third view invisible.
        int imageSize = imageList.size();
        if (imageSize > imageViews.length) {
            imageSize = imageViews.length;
        }
        for (int i = 0; i < imageSize; i++) {
            imageViews[i].setVisibility(View.VISIBLE);
            GImageLoaderUtil.displayImage(imageViews[i], imageList.get(i));
            // Each listener captures its own index, so a tap opens the viewer at that image. The
            // whole unclamped list is passed, so the viewer also gets any URLs beyond the third.
            final int finalI = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MImageViewActivity.class);
                    intent.putExtra("param_image_list", imageList);
                    intent.putExtra("param_image_position", finalI);
                    MActivity.goActivity(context, intent);

                }
            });
        }

    }

}
