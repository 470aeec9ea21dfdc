/*
 * Hosts a discussion screen with a tab header and a pager of fragments. initM sets up the top bar
 * and the tab clicks, then fetches the list of discussion types. The response fills the header
 * tabs and builds one fragment per type in the same order. A tab click moves the pager to the same
 * index, so header position and page index must stay aligned. The publish button in the top bar is
 * visible only while the tab at position 5 is selected.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.belnetix.R;
import com.belnetix.adapter.GViewPagerAdapter;
import com.belnetix.app.fragment.BBSItemPostFragment;
import com.belnetix.app.fragment.ConsultingFragment;
import com.belnetix.app.fragment.QuestionnaireFragment;
import com.belnetix.app.fragment.SuggestionListFragment;
import com.belnetix.app.view.DiscussionHeaderView;
import com.belnetix.model.params.MenuModel;
import com.belnetix.model.request.DiscussionTitleTypeModel;
import com.belnetix.net.api.ConsultAPI;
import com.belnetix.widget.MNoScrollViewPager;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流讨论
 *
 */
public class DiscussionActivity extends GActivity {

    private ViewPager viewPager;
    private GViewPagerAdapter adapter;
    private DiscussionHeaderView headerView;
    private ConsultAPI consultAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("交流讨论");
        mHeaderViewAble.setRightViewTitle("发表");
        // Hidden until the tab at position 5 is chosen; the tab listener turns it on and off.
        mHeaderViewAble.hideRightView();
        mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
                // Position 5 opens the publisher in post mode; any other position picks suggestion
                // mode.
                if(headerView.getPosition() == 5){
                    intent.putExtra("params_model", PublishActivity.MODEL_PUBLISH_POST);
                    goActivity(intent);
                }else {
                    intent.putExtra("params_model", PublishActivity.MODEL_PUBLISH_SUGGESTION);
                    goActivity(intent);
                }
            }
        });
        headerView = new DiscussionHeaderView(this, getMRootView());
        headerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MKeyboardUtil.hideKeyboard(view);
                headerView.setSelect(position);
                // Passing false switches pages without the slide animation. The tab position is
                // used as the page index, which holds because initViewPager adds one fragment per
                // type in response order.
                viewPager.setCurrentItem(position, false);
                if(position == 5){
                    mHeaderViewAble.showRightView();
                }else {
                    mHeaderViewAble.hideRightView();
                }
            }
        });

        consultAPI = new ConsultAPI(this);
        getDiscussionTitleType();
    }

    private void getDiscussionTitleType(){
        consultAPI.getDiscussionTitleType(DiscussionTitleTypeModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                DiscussionTitleTypeModel model = (DiscussionTitleTypeModel) object;
                headerView.setData(model);
                // Header and pager are both built from the same response, which keeps the tab
                // count and page count equal.
                initViewPager(model);
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    private void initViewPager(DiscussionTitleTypeModel model){
        // The pager view is looked up here rather than in initM, so it stays null until the type
        // list has arrived.
        viewPager = (MNoScrollViewPager) findViewById(R.id.viewPager);
        if(MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult())
                || MStringUtil.isObjectNull(model.getResult())){
            return;
        }

        // No titles are passed to the adapter; tab names come from the header view's own data.
        String[] title = new String[]{};
        List<Fragment> list =new ArrayList<>();
        List<DiscussionTitleTypeModel.ResultEntity> typeList = model.getResult();
        int size = typeList.size();
        Fragment fragment = null;
        for (int i = 0; i < size; i++) {
            DiscussionTitleTypeModel.ResultEntity resultEntity = typeList.get(i);
            MenuModel menuModel = new MenuModel();
            menuModel.setId(resultEntity.getId());
            menuModel.setTitle(resultEntity.getName());
            // The server type id picks the page: 1 questionnaire, 2 and 3 consulting, 4 and 5
            // suggestion lists with params_is_public set to false for 4 and true for 5, and 6
            // forum posts.
            switch (resultEntity.getId()){
                case 1:
                    fragment = new QuestionnaireFragment();
                    break;
                case 2:
                    fragment = new ConsultingFragment();
                    break;
                case 3:
                    fragment = new ConsultingFragment();
                    break;
                case 4:
                    fragment = new SuggestionListFragment();
                    Bundle privateBundle = new Bundle();
                    privateBundle.putBoolean("params_is_public", false);
                    fragment.setArguments(privateBundle);
                    break;
                case 5:
                    fragment = new SuggestionListFragment();
                    Bundle publicBundle = new Bundle();
                    publicBundle.putBoolean("params_is_public", true);
                    fragment.setArguments(publicBundle);
                    break;
                case 6:
                    fragment = new BBSItemPostFragment();
                    break;
            }
            list.add(fragment);
        }

        // getSupportFragmentManager is used because these are support-library fragments hosted by
        // this activity.
        adapter = new GViewPagerAdapter(getSupportFragmentManager(), list, title);
        viewPager.setAdapter(adapter);
    }
}
