/*
 * Renders the profile header on the "me" screen from locally stored user data and opens the
 * personal page when tapped. The constructor inflates the layout, binds the views and fills them
 * once. setData is public, so the host can call it again to refresh after the login state or
 * profile changes.
 */
package com.belnetix.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.GActivity;
import com.belnetix.app.activity.PersonalActivity;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

/**
 * 我的头部
 */
public class MeHeaderView {

    private Context context;

    private RelativeLayout view;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvMobile;

    private void assignViews(View view) {
        ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvMobile = (TextView) view.findViewById(R.id.tvMobile);
    }

    public MeHeaderView(Context context) {
        this.context = context;
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_header_me,
                null, false);
        assignViews(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the header goes through GActivity with PersonalActivity as the
                // target.
                GActivity.goActivityCheckLoginStatus(context, PersonalActivity.class);
            }
        });
        setData();
    }

    public RelativeLayout getView() {
        return view;
    }


    public void setData() {
        String name = GUserMsgUtil.getUserInfoModelData(context).getNickname();
        String mobile = GUserMsgUtil.getUserMobile(context);
        // Login state takes precedence over the stored nickname, and only then is an empty name
        // replaced. Logged out shows 请登录; logged in without a nickname shows 点击设置昵称.
        if (!GUserMsgUtil.isLogin(context)) {
            name = "请登录";
        }
        if (MStringUtil.isEmpty(name)) {
            name = "点击设置昵称";
        }
        tvName.setText(name);
        // The stored mobile number is shown whether or not the user is logged in.
        tvMobile.setText(mobile);
        GImageLoaderUtil.displayImage(ivAvatar, GUserMsgUtil.getUserInfoModelData(context).getHeadimgurl(), GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
    }
}
