/*
 * Covers the user centre: the me tab's header, the profile screen (nickname, avatar upload, log
 * out) and the password screen. Results are checked both in the UI and on the server, by posting
 * to Usercore/user_info and reading the reply with Gson. openTab, nextActivity and download are
 * package-visible static helpers. openLoadedPersonal logs in the seeded user and returns the
 * profile once its nickname 小明 has loaded.
 */
package com.belnetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetix.app.activity.AlterPwdActivity;
import com.belnetix.app.activity.LoginActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.PersonalActivity;
import com.belnetix.model.request.UserInfoModel;
import com.belnetix.stubserver.FileMaker;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre: profile, avatar, password, log out. */
public class UserCentreTest extends AppTestCase {

    /** Selects a MainActivity tab (titles are the tab tags) and returns its fragment's view. */
    static View openTab(MainActivity main, int index, String title) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Fragments are found by tag, and each tab's tag is its title, so the title passed in must
        // match. A height above zero means the fragment's view has been laid out, not only
        // created.
        waitFor(title, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(title);
            return f != null && f.getView() != null && f.getView().getHeight() > 0;
        });
        return main.getSupportFragmentManager().findFragmentByTag(title).getView();
    }

    /** Waits for the app to start an activity and checks which (null: an implicit intent). */
    static Intent nextActivity(Class<?> expected) {
        // A one-slot array lets the lambda keep the intent it took. Each poll takes one queued
        // intent off the queue, so the check applies to the first intent started after earlier
        // ones were consumed.
        Intent[] got = new Intent[1];
        waitFor("started " + expected, () -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (expected != null) {
            assertEquals(expected.getName(), got[0].getComponent().getClassName());
        }
        return got[0];
    }

    /**
     * Reads the whole response into memory. read returns -1 at the end of the stream, which ends
     * the loop.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The server's current record of the user, read apart from the UI. The empty body shows the
     * request needs no parameters.
     */
    private UserInfoModel.ResultEntity serverUserInfo() {
        return new Gson().fromJson(postToServer("Usercore/user_info", ""), UserInfoModel.class).getResult();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private PersonalActivity openLoadedPersonal() {
        loginAsSeededUser();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        EditText etNickname = (EditText) personal.findViewById(R.id.etNickname);
        waitFor("user info", () -> "小明".equals(etNickname.getText().toString()));
        return personal;
    }

    @Test
    public void meHeaderAsksForLoginThenOpensProfileWhoseSavedNicknameTheMeTabShows() {
        // The controller is kept so that the main screen can later be paused and resumed, which
        // makes the me tab read the nickname again.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        TextView tvName = (TextView) openTab(mainController.get(), 1, "个人中心").findViewById(R.id.tvName);
        assertEquals("请登录", tvName.getText().toString());

        ((View) tvName.getParent()).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextActivity(LoginActivity.class)).setup().get();
        type(login, R.id.etUser, MOBILE);
        type(login, R.id.etPwd, PASSWORD);
        // After this login the app goes straight on to the profile screen, which is the next
        // activity expected.
        login.findViewById(R.id.tvConfirm).performClick();

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, nextActivity(PersonalActivity.class)).setup().get();
        EditText etNickname = (EditText) personal.findViewById(R.id.etNickname);
        waitFor("user info", () -> "小明".equals(etNickname.getText().toString()));
        // The etName field shows the account's mobile number.
        assertEquals(MOBILE, ((EditText) personal.findViewById(R.id.etName)).getText().toString());
        etNickname.setText("阿明");
        personal.findViewById(R.id.mHeaderRightView).performClick();
        waitFor("save", personal::isFinishing);
        assertEquals("保存成功", latestToast());

        mainController.pause().resume();
        waitFor("new nickname on the me tab", () -> "阿明".equals(tvName.getText().toString()));
    }

    @Test
    public void emptyNicknameIsRefusedBeforeAnythingIsSent() {
        PersonalActivity personal = openLoadedPersonal();
        type(personal, R.id.etNickname, "");
        personal.findViewById(R.id.mHeaderRightView).performClick();
        assertEquals("请输入昵称", latestToast());
        assertFalse(personal.isFinishing());
        assertEquals("小明", serverUserInfo().getNickname());
    }

    @Test
    public void croppedAvatarShowsIsUploadedAndIsServedBackAsHeadimgurl() throws Exception {
        PersonalActivity personal = openLoadedPersonal();
        personal.findViewById(R.id.tvUploadAvatar).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // The second menu item opens the gallery, which is checked as a GET_CONTENT request for a
        // result.
        picker.getContentView().findViewById(R.id.tvMenuTwo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        // A 16×16 PNG is written to the cache directory and returned as the gallery result through
        // a file Uri. The avatar must then show a bitmap 16 px wide.
        byte[] png = FileMaker.png(0x3366cc, 16, 16);
        File picked = new File(personal.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png);
        shadowOf(personal).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView ivAvatar = (ImageView) personal.findViewById(R.id.ivAvatar);
        assertEquals(16, ((BitmapDrawable) ivAvatar.getDrawable()).getBitmap().getWidth());

        personal.findViewById(R.id.mHeaderRightView).performClick();
        waitFor("save", personal::isFinishing);
        String url = serverUserInfo().getHeadimgurl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/upload/"));
        // The stored headimgurl lies under the server's upload folder, and downloading it gives
        // back exactly the picked PNG's bytes.
        assertArrayEquals(png, download(url));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        PersonalActivity personal = openLoadedPersonal();
        personal.findViewById(R.id.tvAlterPwd).performClick();
        AlterPwdActivity alter = Robolectric.buildActivity(AlterPwdActivity.class, nextActivity(AlterPwdActivity.class)).setup().get();
        type(alter, R.id.etPwd, PASSWORD);
        type(alter, R.id.etPwdNew, "654321");
        type(alter, R.id.etPwdRepeat, "654321");
        alter.findViewById(R.id.tvConfirm).performClick();
        waitFor("password change", alter::isFinishing);
        assertEquals("修改成功", latestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPwd, PASSWORD);
        login.findViewById(R.id.tvConfirm).performClick();
        waitFor("old password refused", () -> "手机号或密码错误".equals(latestToast()));
        type(login, R.id.etPwd, "654321");
        login.findViewById(R.id.tvConfirm).performClick();
        waitFor("new password accepted", () -> "登录成功".equals(latestToast()));
    }

    @Test
    public void passwordScreenChecksLocallyAndShowsTheServersRefusal() {
        loginAsSeededUser();
        AlterPwdActivity alter = Robolectric.buildActivity(AlterPwdActivity.class).setup().get();
        // Local checks toast at once; a sent request would be answered 原密码错误 later.
        type(alter, R.id.etPwdNew, "654321");
        type(alter, R.id.etPwdRepeat, "654321");
        alter.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请输入原密码", latestToast());
        // A wrong original password (000000) now passes the first check, but 654321 and 654322
        // don't match, so the second check stops it.
        type(alter, R.id.etPwd, "000000");
        type(alter, R.id.etPwdRepeat, "654322");
        alter.findViewById(R.id.tvConfirm).performClick();
        assertEquals("两次输入的密码不一致", latestToast());

        type(alter, R.id.etPwdRepeat, "654321");
        alter.findViewById(R.id.tvConfirm).performClick();
        waitFor("server refusal", () -> "原密码错误".equals(latestToast()));
        idleFor(500);
        // 3 toasts in all: 请输入原密码, 两次输入的密码不一致 and 原密码错误. The extra 500 ms shows that no further
        // toast follows.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(alter.isFinishing());
    }

    @Test
    public void confirmedLogOutClearsTheSessionAndTheMeHeaderLeadsToLogin() {
        loginAsSeededUser();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        TextView tvName = (TextView) openTab(mainController.get(), 1, "个人中心").findViewById(R.id.tvName);
        waitFor("nickname", () -> "小明".equals(tvName.getText().toString()));
        ((View) tvName.getParent()).performClick();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, nextActivity(PersonalActivity.class)).setup().get();

        personal.findViewById(R.id.tvConfirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定要退出当前用户？"));
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(personal.isFinishing());
        assertFalse(GUserMsgUtil.isLogin(personal));
        // The server now answers user_info with 请先登录, so the session ended there too, not just in
        // the app.
        assertTrue(postToServer("Usercore/user_info", "").contains("请先登录"));

        mainController.pause().resume();
        idleFor(100);
        assertEquals("请登录", tvName.getText().toString());
        ((View) tvName.getParent()).performClick();
        nextActivity(LoginActivity.class);
    }
}
