package com.belnetix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.app.activity.CopyrightActivity;
import com.belnetix.app.service.DownloadApkService;
import com.belnetix.util.GAppUtil;
import com.valsalio.mrmoandroidlib.util.MPackageUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

/**
 * @packageName: com.belnetix.app.fragment
 * @description: 关于我们
 */
public class AboutFragment extends GFragment implements View.OnClickListener {

    private TextView tvCopyright;
    private TextView tvCheckVersion;
    private TextView tvVersion;

    //试图配置
    private void assignViews(View view) {
        // Runs only when isSaveCache() is false, so the three views are looked up once; otherwise
        // these fields are never assigned here.
        tvCopyright = (TextView) view.findViewById(R.id.tvCopyright);
        tvCheckVersion = (TextView) view.findViewById(R.id.tvCheckVersion);
        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvCopyright.setOnClickListener(this);
        tvCheckVersion.setOnClickListener(this);
        tvVersion.setText("当前版本：V" + MPackageUtil.getAppVersionName(getMContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.setTitle("关于我们");
        mHeaderViewAble.hideLeftView();
        if (!isSaveCache()) {
            assignViews(getView());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCopyright:
                Intent intent = new Intent(getMContext(), CopyrightActivity.class);
                goActivity(intent);
                break;
            case R.id.tvCheckVersion:
                // Looks up DownloadApkService by class name, so a tap during a download shows a
                // wait toast instead of starting a second update check.
                if (GAppUtil.isServiceWork(getContext(), DownloadApkService.class.getName())) {
                    MToastUtil.show(getContext(), "新版本正在下载，请稍候");
                } else {
                    GAppUtil.checkVersionUpdate(getMContext(), false);
                }
                break;
        }
    }
}
