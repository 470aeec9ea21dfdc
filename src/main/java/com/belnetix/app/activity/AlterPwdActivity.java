/*
 * Screen for changing the password. A click on confirm hides the keyboard and sends the current,
 * new and repeated password strings to UserAPI.updatePwd, as typed. The request callbacks show a
 * progress indicator while the call runs. On success the screen shows a toast and closes itself.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.StatusModel;
import com.belnetix.net.api.UserAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

/**
 * Description:修改密码
 */
public class AlterPwdActivity extends GActivity {

    private UserAPI userAPI;
    private EditText etPwd;
    private EditText etPwdNew;
    private EditText etPwdRepeat;
    private TextView tvConfirm;


    /**
     * Binds the three inputs and the confirm button; the listener only reads the fields when
     * clicked, so each tap sends what they hold at that moment.
     */
    private void assignViews() {
        etPwd = (EditText) findViewById(R.id.etPwd);
        etPwdNew = (EditText) findViewById(R.id.etPwdNew);
        etPwdRepeat = (EditText) findViewById(R.id.etPwdRepeat);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the request starts, so the progress indicator and
                // result toast are not covered by it.
                MKeyboardUtil.hideKeyboard(view);
                alterPwd();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pwd);
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("修改密码");
        // userAPI is created after the listener is attached, but a click can only arrive after
        // initM returns, so alterPwd always finds it set.
        assignViews();
        userAPI = new UserAPI(this);
    }


    /**
     * 修改密码
     */
    private void alterPwd() {
        String pwd = etPwd.getText().toString();
        String pwdNew = etPwdNew.getText().toString();
        String pwdRepeat = etPwdRepeat.getText().toString();
        userAPI.updatePwd(pwd, pwdNew, pwdRepeat, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                // The toast uses the application context so it can stay visible after
                // finishActivity closes this screen.
                MToastUtil.show(getApplicationContext(), "修改成功");
                finishActivity();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                // showProgress in onPrepare pairs with hideProgress in onFinish around the single
                // request.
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
