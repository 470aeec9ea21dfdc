/*
 * Builds the home screen header: an auto-scrolling image pager above a grid of menu entries, each
 * of which opens an activity. The constructor inflates the layout and fills the grid with three
 * fixed entries. setNewsClassData later replaces them with one entry per news class, followed by
 * the book-borrowing and discussion entries. setData loads the pager images and starts scrolling,
 * and the host forwards onResume and onPause so the pager only scrolls while shown. One list
 * instance backs the adapter throughout, so each refill appears after notifyDataSetChanged.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnetix.R;
import com.belnetix.adapter.IndexMenuAdapter;
import com.belnetix.app.activity.BorrowBookActivity;
import com.belnetix.app.activity.DiscussionActivity;
import com.belnetix.app.activity.NewsActivity;
import com.belnetix.model.params.MenuModel;
import com.belnetix.model.request.NewsClassifyModel;
import com.belnetix.widget.viewpager.opencdk.view.viewpager.GAutoViewPager;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.gridview.MNestGridView;

import java.util.ArrayList;
import java.util.List;

public class IndexHeaderView {

    private Context context;
    private RelativeLayout view;
    private GAutoViewPager viewPager;
    private GridView gridView;

    private List listAD;
    private List list;
    private IndexMenuAdapter adapter;

    public IndexHeaderView(Context context) {
        this.context = context;
        // Inflated without a parent, so the caller must attach the view returned by getView, for
        // example as a list header.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_index,
                null, false);
        initViewPager(view);
        initGridView(view);
    }

    public RelativeLayout getView() {
        return view;
    }

    private void initViewPager(View convertView) {
        listAD = new ArrayList();
        viewPager = (GAutoViewPager) convertView.findViewById(R.id.viewPager);
        viewPager.setScaleType(ImageView.ScaleType.FIT_XY);
        viewPager.needLoadAnimation(false);
        viewPager.setOnItemViewClickListener(new GAutoViewPager.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, Object bean) {

            }
        });
    }


    public void onResume() {
        viewPager.resumeScroll();
    }

    public void onPause() {
        viewPager.stopScroll();
    }


    private void initGridView(View view) {
        // The title, icon and class arrays are matched by index, so a new entry needs a value at
        // the same position in all three. The length of title sets how many entries are built.
        String[] title = new String[]{
                "新闻类别", "图书借览", "交流讨论"
        };
        int[] icon = new int[]{
                R.mipmap.index_menu_news,
                R.mipmap.index_menu_borrow_book,
                R.mipmap.index_menu_bbs
        };
        Class[] clazz = new Class[]{
                NewsActivity.class,
                BorrowBookActivity.class,
                DiscussionActivity.class
        };
        list = new ArrayList();
        for (int i = 0; i < title.length; i++) {
            MenuModel model = new MenuModel();
            model.setTitle(title[i]);
            model.setIcon(icon[i]);
            model.setClazz(clazz[i]);
            list.add(model);
        }
        gridView = (MNestGridView) view.findViewById(R.id.gridView);
        adapter = new IndexMenuAdapter(context, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's class picks the activity to open, and its id travels as
                // params_int_class_id. A news-class entry therefore opens NewsActivity for that
                // class.
                MenuModel model = (MenuModel) adapter.getItem(position);
                Intent intent = new Intent(context, model.getClazz());
                intent.putExtra("params_int_class_id", model.getId());
                MActivity.goActivity(context, intent);
            }
        });
    }

    public void setData(List<String> result) {
        // A null result leaves the pager unchanged. Otherwise listAD is replaced with the new
        // image URLs and auto scroll starts with the argument 3000.
        if (MStringUtil.isObjectNull(result))
            return;
        listAD.clear();
        listAD.addAll(result);
        viewPager.addItems(listAD);
        viewPager.startAutoScroll(3000);
    }

    public void setNewsClassData(NewsClassifyModel data) {
        if (MStringUtil.isObjectNull(data))
            return;
        if (MStringUtil.isObjectNull(data.getResult()))
            return;
        // The three default entries are dropped here only after both null checks pass.
        list.clear();
        List<NewsClassifyModel.ResultEntity> classifyList = data.getResult();
        int size = classifyList.size();
        for (int i = 0; i < size; i++) {
            NewsClassifyModel.ResultEntity entity = classifyList.get(i);
            // An id that fails to parse, such as "abc" or null, is logged and left at 0; the entry
            // is still added rather than skipped.
            int id = 0;
            try {
                id = Integer.parseInt(entity.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MenuModel model = new MenuModel();
            model.setId(id);
            model.setTitle(entity.getName());
            model.setIcon(R.mipmap.index_menu_news);
            model.setClazz(NewsActivity.class);
            list.add(model);
        }
        // The two fixed entries are appended after the news classes, so three classes give a grid
        // of five items. No id is set on these two here.
        MenuModel borrowBookMenu = new MenuModel();
        borrowBookMenu.setTitle("图书借览");
        borrowBookMenu.setIcon(R.mipmap.index_menu_borrow_book);
        borrowBookMenu.setClazz(BorrowBookActivity.class);
        list.add(borrowBookMenu);
        MenuModel discussionMenu = new MenuModel();
        discussionMenu.setTitle("交流讨论");
        discussionMenu.setIcon(R.mipmap.index_menu_bbs);
        discussionMenu.setClazz(DiscussionActivity.class);
        list.add(discussionMenu);
        adapter.notifyDataSetChanged();
    }


}
