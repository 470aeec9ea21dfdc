/*
 * Binds forum post rows in a RecyclerView. Each row shows the author's avatar and nickname, the
 * post text, a formatted time, comment and praise counts, and up to three thumbnail images. After
 * setSelf(true), each row also shows a review-status label coloured by the post's status code.
 * Tapping a thumbnail opens a full-screen image viewer at that index. Tapping the praise count
 * passes the post id and row position to the BBSItemPostFragment given to setFragment, and a new
 * value can later be written back through updatePraiseStatus.
 */
package com.belnetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.fragment.BBSItemPostFragment;
import com.belnetix.model.request.BBSListModel;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GTimeUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BBSItemPostAdapter extends MRecyclerViewAdapter<BBSItemPostAdapter.ViewHolder> {

    /**
     * When true, rows show the review-status label; left false, the label stays hidden on every
     * row.
     */
    private boolean isSelf = false;
    /**
     * Receives praise taps; it is set only through setFragment, so it holds either null or a
     * BBSItemPostFragment.
     */
    private Fragment fragment;
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public BBSItemPostAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_bbs_item_post;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, final int position) {
        // Each item must be a BBSListModel list entry; any other type in the list makes this cast
        // throw ClassCastException.
        final BBSListModel.ResultEntity.ListEntity model = (BBSListModel.ResultEntity.ListEntity) getItem(position);

        GImageLoaderUtil.displayImage(holder.ivAvatar, model.getHeadimgurl(), GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
        holder.tvName.setText(model.getNickname());
        holder.tvTitle.setText(model.getContent());
        holder.tvTime.setText(GTimeUtil.timeStampToDate(model.getAddtime()));
        // Concatenating with an empty string passes text rather than an int, since
        // TextView.setText(int) would treat the count as a string resource id.
        holder.tvComment.setText("" + model.getSum());
        holder.tvPraise.setText("" + model.getPraise());
        // Reset on every bind because holders are reused, so a label shown earlier does not carry
        // over once isSelf is false.
        holder.tvStatus.setVisibility(View.INVISIBLE);//默认不可见
        //是否显示自己帖子的审核状态
        if (isSelf) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status 0 is pending review and 1 is rejected, both in the orange colour; 2 is
            // approved, in green.
            if(model.getStatus()==0){
                holder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_e98f00));
                holder.tvStatus.setText("待审核");
            }else if(model.getStatus()==1){
                holder.tvStatus.setText("审核不通过");
                holder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_e98f00));
            }else if(model.getStatus()==2){
                holder.tvStatus.setText("审核通过");
                holder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.cl_37ba03));
            }
        }

        ImageView[] imageViews = new ImageView[]{holder.ivImage1, holder.ivImage2, holder.ivImage3};
        // The image list is cast to ArrayList because the helper takes ArrayList, which is also
        // the type put into the viewer Intent as an extra.
        setImageViewsData(getContext(), imageViews, (ArrayList) model.getImg(), holder.imageContainerView);
        //点赞
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment field is checked before the cast, and position is the value
                // captured when this row was bound.
                if (!MStringUtil.isObjectNull(fragment)&&fragment instanceof BBSItemPostFragment) {
                    ((BBSItemPostFragment) fragment).praise(model.getId()+"",position);
                }
            }
        });
    }

    /**
     * Fills up to ivShows.length image views from imageList and sizes the container. A null or
     * empty list collapses it to zero height and GONE; otherwise it becomes 100dp tall. Example:
     * with three views and five URLs, only the first three show; with two URLs, the third view
     * stays INVISIBLE and keeps its space.
     */
    public static void setImageViewsData(final Context context, ImageView[] ivShows,
                                         ArrayList<String> imageList, LinearLayout viewContainer) {
        for (int i = 0; i < ivShows.length; i++) {
            // Every view starts hidden, so a reused row that showed three images drops the extra
            // ones when the new list is shorter.
            ivShows[i].setVisibility(View.INVISIBLE);
        }

        // Requires the container's parent to be a RelativeLayout; any other layout params make
        // this cast fail.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();

        // A null list is treated as empty, so the container collapses instead of the size call
        // throwing.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        if (imageList.isEmpty()) {
            params.height = 0;
            viewContainer.setLayoutParams(params);
            viewContainer.setVisibility(View.GONE);
            return;
        } else {
            params.height = MUnitConversionUtil.dpToPx(context, 100);
            viewContainer.setLayoutParams(params);
            viewContainer.setVisibility(View.VISIBLE);
        }

        int maxCount = imageList.size();
        if (maxCount > ivShows.length) {
            maxCount = ivShows.length;
        }

        for (int i = 0; i < maxCount; i++) {
            ivShows[i].setVisibility(View.VISIBLE);
            GImageLoaderUtil.displayImage(ivShows[i], imageList.get(i));
            // Final locals let the anonymous listener capture this view's index and the list.
            final int finalI = i;
            final ArrayList<String> finalImageList = imageList;
            ivShows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MImageViewActivity.class);
                    // The viewer gets the whole list, including images beyond the three shown,
                    // plus the tapped index.
                    intent.putExtra("param_image_list", finalImageList);
                    intent.putExtra("param_image_position", finalI);
                    MActivity.goActivity(context, intent);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View lineAtTop;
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

        /**
         * Looks each view up once per holder, so binding never repeats findViewById.
         */
        private void assignViews(View convertView) {
            lineAtTop = convertView.findViewById(R.id.lineAtTop);
            ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            imageContainerView = (LinearLayout) convertView.findViewById(R.id.imageContainerView);
            ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
            tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }
    }

    /**
     * Stores the parsed status as the item's praise count, which tvPraise shows on the next bind;
     * for example, "12" makes the row display 12. A non-numeric string leaves the count unchanged
     * but still refreshes the list, and a position that isValidPosition rejects does nothing.
     */
    public void updatePraiseStatus(int position,String status){
        if(isValidPosition(position)){
            BBSListModel.ResultEntity.ListEntity model = (BBSListModel.ResultEntity.ListEntity) getItem(position);
            try {
                int intStatus=Integer.parseInt(status);
                model.setPraise(intStatus);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Rebinds every row, not just this position.
            notifyDataSetChanged();
        }
    }

    public void setFragment(BBSItemPostFragment bbsItemPostFragment) {
        this.fragment=bbsItemPostFragment;
    }
}
