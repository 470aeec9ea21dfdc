package com.belnetix;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetix.model.request.LoginModel;
import com.belnetix.stubserver.LibraryServer;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;
import com.valsalio.mrmoandroidlib.widget.refreshview.MRefreshViewAble;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server for every test, the app pointed at it with the
 * api.server setting, and helpers that wait for replies while idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    protected LibraryServer server;

    @Before
    public void startServer() {
        server = LibraryServer.start(0);
        System.setProperty("api.server", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like waitFor, but the clock moves on 16 ms a round and due tasks run one at a time: needed
     * while the pull-to-refresh header scrolls, as its scroller reposts itself at once and idle()
     * would never return.
     */
    public static void waitAnimatingFor(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Pulls the list down as a user would; the header moves without animation, since
     * Robolectric's clock stands still while the looper idles.
     */
    protected static void pullToRefresh(View refreshView) {
        PtrFrameLayout ptr = (PtrFrameLayout) ((MRefreshViewAble) refreshView).getRefreshViewInstance();
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true, 0);
    }

    /** Lets delayed main-looper tasks (the splash's 2 s, the login's 1 s finish) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Logs in as the seeded user through the server and stores the session the way the app does. */
    protected void loginAsSeededUser() {
        String json = postToServer("Login/login", "mobile=" + MOBILE + "&password=" + PASSWORD);
        LoginModel model = new Gson().fromJson(json, LoginModel.class);
        GUserMsgUtil.setLoginModel(RuntimeEnvironment.getApplication(), model, MOBILE);
    }

    /** A plain form POST to the stand-in server (for setting up or checking its state). */
    protected String postToServer(String path, String form) {
        try {
            String session = "auth_key=" + URLEncoder.encode(GUserMsgUtil.getToken(RuntimeEnvironment.getApplication()), "UTF-8")
                    + "&user_id=" + URLEncoder.encode(GUserMsgUtil.getUserId(RuntimeEnvironment.getApplication()), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((session + (form.isEmpty() ? "" : "&" + form)).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown under the view (visible TextViews only), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
