/*
 * Profile tab fragment that shows a header with the logged-in user's data above a fixed menu of
 * six entries. Each menu entry carries a target activity class; tapping one starts that activity,
 * while the single entry with a null class clears the image cache instead. User info is fetched on
 * creation and again on every resume, but only while a user is logged in; a successful fetch is
 * stored through GUserMsgUtil and the header then redraws from it.
 */
package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnetix.R;
import com.belnetix.adapter.MeAdapter;
import com.belnetix.app.activity.MyBBSActivity;
import com.belnetix.app.activity.MyBorrowActivity;
import com.belnetix.app.activity.MyBuyBookActivity;
import com.belnetix.app.activity.MyConsultingActivity;
import com.belnetix.app.activity.MyEBookActivity;
import com.belnetix.app.view.MeHeaderView;
import com.belnetix.model.params.MenuModel;
import com.belnetix.model.request.UserInfoModel;
import com.belnetix.net.api.UserAPI;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.adapter.MRecyclerViewAdapter;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.autoloadview.MAutoLoadMoreRecyclerView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MEmptyView;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;
import com.valsalio.mrmoandroidlib.widget.refreshview.OnMRefreshViewListener;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends GFragment {

    private UserAPI userAPI;

    /**
     * Holds the MenuModel entries built in initRecyclerView; nothing changes them afterwards.
     */
    private List list;
    private MeAdapter adapter;
    private MeHeaderView meHeaderView;
    private MAutoLoadMoreRecyclerView recyclerView;
    private MRefreshViewAble mRefreshViewAble;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.setTitle("个人中心");
        mHeaderViewAble.hideLeftView();
        if (!isSaveCache()) {
            initRecyclerView();
            userAPI = new UserAPI(getMContext());
            getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header first redraws from stored user data, then getUserInfo may fetch fresh data
        // and redraw it again.
        meHeaderView.setData();
        getUserInfo();
    }

    private void initRecyclerView() {
        mRefreshViewAble = (MRefreshViewAble) getView().findViewById(R.id.mRefreshView);
        mRefreshViewAble.setOnMRefreshListener(new OnMRefreshViewListener() {
            @Override
            public void onRefresh(View view) {
                // There is nothing to reload here, so the refresh gesture ends at once.
                mRefreshViewAble.refreshComplete();
            }
        });
        MEmptyView mEmptyView = new MEmptyView(getMContext());
        mRefreshViewAble.setEmptyView(mEmptyView);

        // Parallel arrays read together: entry i takes title[i], icon[i] and clazz[i], so icon and
        // clazz must keep the same length and order as title.
        String[] title = new String[] {"我的借阅", "我看过的电子书", "我发布的咨询", "我的BBS","我申购买的书","清理缓存"};
        int[] icon = new int[] {R.mipmap.ic_borrow, R.mipmap.ic_e_book, R.mipmap.ic_consulting, R.mipmap.ic_bbs, R.mipmap.ic_buy_book, R.mipmap.ic_clean};
        // The null in the last slot marks the cache-cleaning entry; the click handler tests for
        // null rather than for a position.
        Class[] clazz = new Class[] {MyBorrowActivity.class, MyEBookActivity.class, MyConsultingActivity.class, MyBBSActivity.class,MyBuyBookActivity.class, null};

        list = new ArrayList();
        for (int i = 0; i < title.length; i++) {
            MenuModel model = new MenuModel();
            model.setTitle(title[i]);
            model.setIcon(icon[i]);
            model.setClazz(clazz[i]);
            list.add(model);
        }

        recyclerView = (MAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.enableAutoLoadView(false);

        adapter = new MeAdapter(getMContext(), list);
        recyclerView.setMRecyclerViewAdapter(adapter);

        meHeaderView = new MeHeaderView(getMContext());
        adapter.setHeaderView(meHeaderView.getView());

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Rows hold the MenuModel objects built above.
                MenuModel model = (MenuModel) object;
                if (model.getClazz() == null) {
                    GImageLoaderUtil.clean(getMContext());
                } else {
                    Intent intent = new Intent(getMContext(), model.getClazz());
                    goActivity(intent);
                }
            }
        });
    }

    private void getUserInfo() {
        // Logged-out users skip the request, leaving the header with what it drew from stored
        // data.
        if (GUserMsgUtil.isLogin(getMContext())) {
            userAPI.getUserInfo(UserInfoModel.class, new MHttpResponseImpl() {
                @Override
                public void onSuccessResult(int flag, Object object) {
                    UserInfoModel model = (UserInfoModel) object;
                    // An empty response or result keeps the previously stored user info.
                    if (MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult())) {
                        return;
                    }
                    GUserMsgUtil.saveUserInfoModel(getMContext(),model);
                    meHeaderView.setData();
                }
            });
        }
    }

}
