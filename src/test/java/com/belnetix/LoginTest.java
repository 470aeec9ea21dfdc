/*
 * Tests logging in and registering through LoginActivity and RegisterActivity, built with the
 * extras the splash screen uses. Fields are filled by setting the EditTexts directly; tvConfirm
 * sends the request, and waitFor idles until the reply toast or stored session shows. The tests
 * then check the session GUserMsgUtil keeps, the activity started next, and whether the screen
 * finishes with RESULT_OK. One test sends the stored session through UserAPI. Another hands the
 * register screen's result back to the login screen by hand. The imported R belongs to the
 * library, so app view ids are written as com.belnetix.R.
 */
package com.belnetix;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnetix.app.activity.LoginActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.RegisterActivity;
import com.belnetix.model.request.UserInfoModel;
import com.belnetix.net.api.UserAPI;
import com.belnetix.util.GUserMsgUtil;
import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in and register, started the way the splash starts the login screen.
 */
public class LoginTest extends AppTestCase {

    /** The intent SplashActivity opens the login screen with. */
    private static Intent loginIntentFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // After a successful login, the screen opens this class, so the test expects MainActivity
        // to be started.
        intent.putExtra(LoginActivity.PARAMS_LOGIN_SUCCESS_GO_CLASS, MainActivity.class.getName());
        intent.putExtra(LoginActivity.PARAMS_OPTION_BOOLEAN_HIDE_BACK_BTN, true);
        return intent;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm(Activity activity) {
        activity.findViewById(com.belnetix.R.id.tvConfirm).performClick();
    }

    @Test
    public void rightPasswordLogsInOpensMainAndLaterRequestsCarryTheSession() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntentFromSplash()).setup().get();
        // background from HomeInfo/login_img
        final ImageView ivBG = (ImageView) login.findViewById(com.belnetix.R.id.ivBG);
        // The background comes from its own server request; waiting for it keeps that reply from
        // arriving during the login steps.
        waitFor("login background", () -> ivBG.getDrawable() != null);

        type(login, com.belnetix.R.id.etUser, MOBILE);
        type(login, com.belnetix.R.id.etPwd, PASSWORD);
        confirm(login);
        waitFor("login reply", () -> "登录成功".equals(latestToast()));

        assertTrue(GUserMsgUtil.isLogin(login));
        assertEquals("1", GUserMsgUtil.getUserId(login));
        assertEquals(MOBILE, GUserMsgUtil.getUserMobile(login));
        // The started-activity check reads from the login screen's own shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Usercore/user_info answers only a request carrying the stored auth_key and user_id.
        final AtomicReference<Object> reply = new AtomicReference<Object>();
        // UserAPI reads the stored auth_key and user_id itself; either callback fills the
        // reference, so the wait ends on failure too, and the cast below then fails the test.
        new UserAPI(login).getUserInfo(UserInfoModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int code, Object model) {
                reply.set(model);
            }

            @Override
            public void onFailure(int code, Object msg) {
                reply.set(msg);
            }
        });
        waitFor("user info", () -> reply.get() != null);
        assertEquals("小明", ((UserInfoModel) reply.get()).getResult().getNickname());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntentFromSplash()).setup().get();
        type(login, com.belnetix.R.id.etUser, MOBILE);
        type(login, com.belnetix.R.id.etPwd, "654321");
        confirm(login);
        // Waits for any toast, then idles 1.1 s so that a delayed step, such as a 1 s finish,
        // would already have run when the checks say the screen stays.
        waitFor("login reply", () -> latestToast() != null);
        idleFor(1100);

        assertEquals("手机号或密码错误", latestToast());
        assertFalse(GUserMsgUtil.isLogin(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerFromTheSplashsLoginEndsLoggedInAtMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntentFromSplash()).setup().get();
        // The header's right view, an id from the library's R, opens registration.
        login.findViewById(R.id.mHeaderRightView).performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), toRegister.intent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        assertTrue(texts(register).contains("注册"));
        type(register, com.belnetix.R.id.etMobile, "13700000000");
        type(register, com.belnetix.R.id.etPwd, "abcdef");
        type(register, com.belnetix.R.id.etRepeatPwd, "abcdef");
        confirm(register);
        // Waits on the stored session rather than the toast; the toast is then checked to be the
        // success one.
        waitFor("register reply", () -> GUserMsgUtil.isLogin(register));
        assertEquals("注册成功", latestToast());
        assertEquals("13700000000", GUserMsgUtil.getUserMobile(register));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // The register screen finishes only after a delay, covered by idling 1.1 s.
        idleFor(1100);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // the result reaches the login screen, which closes too
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        // the server holds the new user
        assertTrue(postToServer("Login/login", "mobile=13700000000&password=abcdef").contains("\"status\":1"));
    }

    @Test
    public void takenMobileShowsTheServersMessage() {
        // Built with no intent, since this test checks only the server's refusal.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This number belongs to a user in the server's seed data, so registering it again is
        // refused.
        type(register, com.belnetix.R.id.etMobile, "13900000000");
        type(register, com.belnetix.R.id.etPwd, "abcdef");
        type(register, com.belnetix.R.id.etRepeatPwd, "abcdef");
        confirm(register);
        waitFor("register reply", () -> latestToast() != null);
        idleFor(1100);

        assertEquals("该手机号已注册", latestToast());
        assertFalse(GUserMsgUtil.isLogin(register));
        assertFalse(register.isFinishing());
    }
}
