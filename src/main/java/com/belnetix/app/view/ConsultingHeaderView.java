/*
 * Builds the header of a counselor list. It shows either one image or an auto-scrolling pager of
 * counselor images, together with the name and text of the counselor currently shown. setData
 * keeps the entities in list and their image URLs in listAD. The page-change listener maps the
 * pager's current image URL back to an entity to update the text and counselorId. Tapping the
 * single image or a pager page opens MImageViewActivity with the full listAD.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.CounselorListModel;
import com.belnetix.util.GAppUtil;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.app.MImageViewActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表顶部View
 */
public class ConsultingHeaderView {
    private RelativeLayout view;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private Context context;
    private GAutoViewPager viewPager;
    private ArrayList<String> listAD;
    /**
     * Holds "-1" until setData or a page selection stores a real id as a string.
     */
    private String counselorId = "-1";
    private List list;

    public ConsultingHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_consulting, null, false);
        assignViews();

        initViewPager(view);

        // Holds CounselorListModel.ResultEntity.ListEntity items, which onPageSelected casts back
        // when matching image URLs.
        list = new ArrayList();
    }

    private void assignViews() {
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);

        // In the single-image case listAD has one URL, so the viewer opens at position 0.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MImageViewActivity.class);
                intent.putStringArrayListExtra("param_image_list", listAD);
                intent.putExtra("param_image_position", 0);

                MActivity.goActivity(context, intent);
            }
        });
    }

    public RelativeLayout getView() {
        return view;
    }

    private void initViewPager(View contentView) {
        listAD = new ArrayList<>();
        viewPager = (GAutoViewPager) contentView.findViewById(R.id.viewPager);
        viewPager.setScaleType(ImageView.ScaleType.FIT_XY);
        viewPager.needLoadAnimation(false);
        viewPager.setOnItemViewClickListener(new GAutoViewPager.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, Object item) {
                Intent intent = new Intent(context, MImageViewActivity.class);
                intent.putStringArrayListExtra("param_image_list", listAD);
                // The viewer opens at the pager's current index, which is the same as that page's
                // position in listAD.
                intent.putExtra("param_image_position", viewPager.getCurrentItem());

                MActivity.goActivity(context, intent);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are matched to entities by image URL, ignoring case. The loop has no
                // break, so if two entities share a URL, the later one decides the text and id.
                // Any exception raised while matching is printed, and the previous title and id
                // stay in place.
                try {
                    for (int i = 0; i < list.size(); i++) {
                        CounselorListModel.ResultEntity.ListEntity model = (CounselorListModel.ResultEntity.ListEntity) list.get(i);
                        if (model.getImg_url().equalsIgnoreCase(viewPager.getShowCurrentImageUrl())) {
                            counselorId = "" + model.getId();
                            tvTitle.setText(model.getName());
                            tvContent.setText(GAppUtil.filterHtml(model.getText()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onResume() {
        viewPager.resumeScroll();
    }

    public void onPause() {
        viewPager.stopScroll();
    }

    public void setData(CounselorListModel model) {
        // Requires a non-null result with a non-empty list; otherwise the header keeps its
        // previous content.
        if (!MStringUtil.isObjectNull(model) && !MStringUtil.isObjectNull(model.getResult())
                && !MStringUtil.isObjectNull(model.getResult().getList()) && !model.getResult().getList().isEmpty()) {
            list.clear();
            list.addAll(model.getResult().getList());

            listAD.clear();
            CounselorListModel.ResultEntity.ListEntity listEntityFirst = model.getResult().getList().get(0);
            // With one entry, the static image is shown and the pager is hidden. INVISIBLE keeps
            // the pager's layout space, so the header size does not change.
            if (model.getResult().getList().size() <= 1) {
                listAD.add(listEntityFirst.getImg_url());
                GImageLoaderUtil.displayImage(ivIcon, listEntityFirst.getImg_url());
                ivIcon.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
            } else {
                // With several entries, for example three, listAD gets three URLs in list order
                // and the pager shows them every 3000 ms.
                for (CounselorListModel.ResultEntity.ListEntity listEntity : model.getResult().getList()) {
                    listAD.add(listEntity.getImg_url());
                }
                viewPager.addItems(listAD);
                viewPager.stopScroll();
                viewPager.startAutoScroll(3000);
                ivIcon.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }

            // Both branches start the text and id on the first entry. In the pager case they
            // change only when a page-change event arrives.
            counselorId = "" + listEntityFirst.getId();
            tvTitle.setText(listEntityFirst.getName());
            tvContent.setText(GAppUtil.filterHtml(listEntityFirst.getText()));

        }
    }

    /**
     * Returns the id as a string, or "-1" before any data has been set.
     */
    public String getCounselorId() {
        return counselorId;
    }
}
