/*
 * Shows the contact-us screen: sets the header title and hides the header's left view. On first
 * creation it fetches contact text from AppAPI and shows it in tvTitle as HTML.
 */
package com.belnetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.ContactUsModel;
import com.belnetix.net.api.AppAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

/**
 * @packageName: com.belnetix.app.fragment
 * @description: 联系我们
 */
public class ContactFragment extends GFragment {

    private TextView tvTitle;
    private AppAPI appAPI;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderViewAble.setTitle("联系我们");
        mHeaderViewAble.hideLeftView();
        if (!isSaveCache()) {
            // Only looked up when isSaveCache() is false, and getContact runs only then too.
            tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
            appAPI = new AppAPI(getMContext());
            getContact();
        }
    }

    private void getContact() {
        appAPI.getContactUs(ContactUsModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int what, Object object) {
                ContactUsModel model = (ContactUsModel) object;
                // Each level is checked before use, so a null model, a null result or an empty
                // call_us leaves tvTitle with its layout text instead of throwing. Otherwise
                // Html.fromHtml turns the tags in the string into styled text.
                if (!MStringUtil.isObjectNull(model) && !MStringUtil.isObjectNull(model.getResult()) && !MStringUtil.isEmpty(model.getResult().getCall_us())) {
                    tvTitle.setText(Html.fromHtml(model.getResult().getCall_us()));
                }
            }

            @Override
            public void onPrepare() {
                // The progress shows while the request runs and is hidden again in onFinish.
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
}
