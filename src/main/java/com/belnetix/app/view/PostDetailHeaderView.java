/*
 * Shows the opening post of a discussion thread as a header above its replies, reusing the row
 * layout of the post list. The constructor inflates that row and adjusts it for use as a header.
 * setData fills in the author, content, time, counts and up to three images from a detail
 * response. updatePraiseStatus rewrites the praise label after the host activity handles a praise
 * tap. Praise taps reach the host only through the context given at construction, so that context
 * decides whether tapping praise does anything.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.adapter.BBSItemPostAdapter;
import com.belnetix.app.activity.PostDetailActivity;
import com.belnetix.model.request.BBSDetailModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.ArrayList;

public class PostDetailHeaderView {

    private Context context;
    private RelativeLayout view;

    private CircleImageView ivAvatar;
    private TextView tvStatus;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvTitle;
    private LinearLayout imageContainerView;
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private TextView tvComment;
    private TextView tvPraise;
    private View lineAtBottom;

    private void assignViews() {
        ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        imageContainerView = (LinearLayout) view.findViewById(R.id.imageContainerView);
        ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
        ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
        ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        tvPraise = (TextView) view.findViewById(R.id.tvPraise);
        lineAtBottom = view.findViewById(R.id.lineAtBottom);
        // For the header, the row's status label and image strip start hidden and the bottom
        // divider is shown. The image container is later passed to setImageViewsData in setData.
        tvStatus.setVisibility(View.GONE);
        imageContainerView.setVisibility(View.GONE);
        lineAtBottom.setVisibility(View.VISIBLE);

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PostDetailActivity context receives the praise call; with any other
                // context the tap is ignored.
                if (context instanceof PostDetailActivity) {
                    ((PostDetailActivity) context).praise();
                }
            }
        });
    }


    public PostDetailHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listview_item_bbs_item_post,
                null, false);
        assignViews();
    }

    public RelativeLayout getView() {
        return view;
    }


    public void setData(BBSDetailModel bbsDetailModel) {
        if (MStringUtil.isObjectNull(bbsDetailModel))
            return;
        // A null response or result returns early and leaves the previously shown post in place.
        if (MStringUtil.isObjectNull(bbsDetailModel.getResult()))
            return;
        BBSDetailModel.ResultEntity resultEntity = bbsDetailModel.getResult();
        GImageLoaderUtil.displayImage(ivAvatar, resultEntity.getHeadimgurl(), GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
        tvName.setText(resultEntity.getNickname());
        tvTitle.setText(resultEntity.getContent());
        tvTime.setText(GTimeUtil.timeStampToDate(resultEntity.getAddtime()));
        // Concatenating with an empty string turns the counts into text. If they are int values,
        // passing them to setText directly would be read as a resource id.
        tvComment.setText(resultEntity.getSum() + "");
        tvPraise.setText(resultEntity.getPraise() + "");
        ImageView[] imageViews = new ImageView[]{ivImage1, ivImage2, ivImage3};
        // The raw cast requires getImg_url to hold an ArrayList, otherwise ClassCastException is
        // thrown. The same helper from BBSItemPostAdapter receives the three views and the
        // container.
        BBSItemPostAdapter.setImageViewsData(context, imageViews, (ArrayList) resultEntity.getImg_url(),
                imageContainerView);
    }

    /**
     * The caller supplies the exact text to show, for example the new praise count already
     * converted to a string.
     */
    public void updatePraiseStatus(String result) {
        tvPraise.setText(result);
    }
}
