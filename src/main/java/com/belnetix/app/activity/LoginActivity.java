/*
 * Signs a user in with the typed mobile and password, then closes the screen. A confirm tap hides
 * the keyboard and calls login, whose success callback hands the response to dealLogin. dealLogin
 * stores the user details, opens the screen whose class name came in the
 * PARAMS_LOGIN_SUCCESS_GO_CLASS extra, and schedules a delayed finish. The header's right button
 * opens registration with the same extras, and a RESULT_OK from it closes this screen too. A
 * background image is requested on start and shown only when the server returns a non-empty image
 * URL.
 */
package com.belnetix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.LoginBGModel;
import com.belnetix.model.request.LoginModel;
import com.belnetix.net.api.AppAPI;
import com.belnetix.net.api.UserAPI;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.app.MActivity;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

/**
 * 登录
 */
public class LoginActivity extends GActivity {
    /**
     * Extra holding a fully qualified class name, which dealLogin loads through Class.forName; a
     * simple name without its package is not found there.
     */
    public static final String PARAMS_LOGIN_SUCCESS_GO_CLASS = "params_login_success_go_class";
    /**
     * Optional boolean extra; when it is absent it reads as false, so the back button stays unless
     * the caller passes true.
     */
    public static final String PARAMS_OPTION_BOOLEAN_HIDE_BACK_BTN = "params_option_boolean_hide_back_btn";

    /**
     * Request code for the register screen; onActivityResult acts only on this code paired with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_REGISTER = 1;

    private EditText etUser;
    private EditText etPwd;
    private TextView tvConfirm;

    private UserAPI userAPI;
    private ImageView ivBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        assignViews();
    }


    /**
     * Looks up the form views and attaches the confirm listener; onCreate and initM both call it,
     * and the second call replaces the fields and the listener with equivalent ones.
     */
    private void assignViews() {
        etUser = (EditText) findViewById(R.id.etUser);
        etPwd = (EditText) findViewById(R.id.etPwd);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        ivBG = (ImageView) findViewById(R.id.ivBG);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKeyboardUtil.hideKeyboard(v);
                login();
            }
        });
    }

    @Override
    protected void initM() {
        super.initM();
        mHeaderViewAble.setTitle("登录");
        mHeaderViewAble.setRightViewTitle("注册");

        boolean isHide = getIntent().getBooleanExtra(PARAMS_OPTION_BOOLEAN_HIDE_BACK_BTN, false);
        if (isHide) {
            mHeaderViewAble.hideLeftView();
        }

        mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras go on (the screen to open after login); its RESULT_OK closes this one too.
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                intent.putExtras(getIntent());
                goActivity(LoginActivity.this, intent, REQUEST_CODE_REGISTER);
            }
        });

        assignViews();
        userAPI = new UserAPI(this);

        // Prefills the mobile field with the value GUserMsgUtil returns for the application
        // context; the password field is not prefilled.
        etUser.setText(GUserMsgUtil.getUserMobile(getApplicationContext()));
        getLoginImageBG();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled or failed registration leaves this screen
        // open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            finishActivity();
        }
    }

    /**
     * The callback returns early when the model, its result or the image URL is null or empty, and
     * ivBG is then left as the layout set it.
     */
    private void getLoginImageBG() {
        new AppAPI(this).getLoginBGImage(LoginBGModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {
                LoginBGModel loginBGModel = (LoginBGModel) response;
                if (MStringUtil.isObjectNull(loginBGModel)
                    || MStringUtil.isObjectNull(loginBGModel.getResult())
                    || MStringUtil.isEmpty(loginBGModel.getResult().getImg())) {
                    return;
                }
                // 设置登录背景
                GImageLoaderUtil.displayImageNoDefaultImage(ivBG, loginBGModel.getResult().getImg());
            }
        });
    }

    private void login() {
        // Declared final so the anonymous callback can read it after login returns and pass it to
        // dealLogin with the response.
        final String mobile = etUser.getText().toString();
        String pwd = etPwd.getText().toString();

        // Both fields are sent exactly as typed; onPrepare and onFinish bracket the request with
        // the progress indicator.
        userAPI.login(mobile, pwd, LoginModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int httpStatusCode, Object response) {
                LoginModel loginModel = (LoginModel) response;
                // dealLogin sets the result and finishes after a one second delay; this screen
                // ends at once, so it sets RESULT_OK itself before finishActivity.
                LoginActivity.dealLogin(LoginActivity.this, mobile, loginModel, getIntent());
                MToastUtil.show(getApplicationContext(), "登录成功");
                setResult(RESULT_OK);
                finishActivity();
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


    /**
     * Static and taking any MActivity, so the same post-login steps run for whichever screen
     * passes itself and its intent in.
     */
    public static void dealLogin(final MActivity context, String mobile, LoginModel loginModel, Intent intent) {

        GUserMsgUtil.setLoginModel(context, loginModel, mobile);//设置用户的基本信息

        Class clazz = null;

        try {
            // A null intent, a missing extra or an unknown class name all leave clazz null, so no
            // screen is opened, but the delayed finish below still runs.
            if (!MStringUtil.isObjectNull(intent)) {
                String clazzName = intent.getStringExtra(LoginActivity.PARAMS_LOGIN_SUCCESS_GO_CLASS);
                if (!MStringUtil.isEmpty(clazzName)) {
                    clazz = Class.forName(clazzName);
                }
            }
        } catch (ClassNotFoundException e) {
            // The exception is only printed; the login details have already been stored by this
            // point.
            e.printStackTrace();
        }

        if (clazz != null) {
            Intent intentToAct = new Intent(context, clazz);
            goActivity(context, intentToAct);
        }

        // The Handler binds to the calling thread's Looper; after 1000 ms the context gets
        // RESULT_OK and finishActivity, whether or not a screen was opened above.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                context.setResult(Activity.RESULT_OK);
                context.finishActivity();
            }
        }, 1000);
    }
}
