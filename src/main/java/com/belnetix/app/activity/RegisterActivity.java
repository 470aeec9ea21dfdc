/*
 * Registers a new account from a mobile number and a password entered twice. Tapping confirm hides
 * the keyboard and sends all three values through UserAPI.register, asking for the reply as a
 * LoginModel. A progress indicator shows from onPrepare until onFinish. On success a toast
 * appears, and LoginActivity.dealLogin takes over with the mobile number, the reply and this
 * screen's intent.
 */
package com.belnetix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.LoginModel;
import com.belnetix.net.api.UserAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

/**
 * 注册
 * A successful registration replies like a login, so it is finished through
 * LoginActivity.dealLogin (saves the user, opens the target screen if any, then closes this one).
 */
public class RegisterActivity extends GActivity {

    private EditText etMobile;
    private EditText etPwd;
    private EditText etRepeatPwd;
    private TextView tvConfirm;

    private UserAPI userAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    /**
     * Finds the form views and wires the confirm button, which is the only way register() is
     * started.
     */
    private void assignViews() {
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etRepeatPwd = (EditText) findViewById(R.id.etRepeatPwd);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the progress indicator or the
                // result toast.
                MKeyboardUtil.hideKeyboard(v);
                register();
            }
        });
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("注册");
        assignViews();
        // The API object is kept for the screen's life and reused on every tap of confirm.
        userAPI = new UserAPI(this);
    }

    private void register() {
        // Final: the success callback stores it with the login data.
        final String mobile = etMobile.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdRepeat = etRepeatPwd.getText().toString();

        // Both passwords are sent as typed, along with LoginModel.class so the reply is parsed
        // into that type.
        userAPI.register(mobile, pwd, pwdRepeat, LoginModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {
                // The cast is valid because LoginModel.class was passed as the reply type.
                LoginModel loginModel = (LoginModel) response;
                MToastUtil.show(getApplicationContext(), "注册成功");
                // dealLogin sets RESULT_OK and finishes this screen itself after one second.
                LoginActivity.dealLogin(RegisterActivity.this, mobile, loginModel, getIntent());
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                // Shown before the request starts; onFinish hides it again.
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish hides the progress indicator; onSuccessResult does not touch it.
                hideProgress();
            }
        });
    }
}
