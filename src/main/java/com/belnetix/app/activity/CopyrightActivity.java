package com.belnetix.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.CopyrightModel;
import com.belnetix.net.api.AppAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

/**
 *  版权信息
 *
 */
public class CopyrightActivity extends GActivity{

    private TextView tvTitle;

    private AppAPI appAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("版权信息");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        appAPI = new AppAPI(this);
        getCopyright();
    }

    private void getCopyright(){
        appAPI.getCopyright(CopyrightModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int requestCode, Object object) {
                CopyrightModel model = (CopyrightModel) object;
                if(!MStringUtil.isObjectNull(model) && !MStringUtil.isObjectNull(model.getResult())
                        && !MStringUtil.isEmpty(model.getResult().getCopyright_info())
                        ){
                    // The info is parsed as HTML, so tags such as <b> or <br> render as styling
                    // instead of showing literally.
                    tvTitle.setText(Html.fromHtml(model.getResult().getCopyright_info()));
                }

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
}
