/*
 * Tests how MAPI chooses its server address and how MHttpAsync sends requests and reports replies.
 * PrefixAPI overrides the prefixes and replaces the HTTP layer with one that only records the URL
 * and parameters, so the first test can read off which prefix was used for each setting. The
 * second test uploads two files through SuggestionAPI, checks the callback order in a Recorder,
 * and downloads both images back to compare bytes. It then logs out to see a refused request go to
 * onFailure.
 */
package com.belnetix.lib;

import android.content.Context;

import com.belnetix.AppTestCase;
import com.belnetix.model.request.StatusModel;
import com.belnetix.model.request.SuggestionListModel;
import com.belnetix.net.api.SuggestionAPI;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;
import com.valsalio.mrmoandroidlib.MConfig;
import com.valsalio.mrmoandroidlib.http.request.MAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpAble;
import com.valsalio.mrmoandroidlib.http.request.MHttpAsync;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * MAPI's server address, and MHttpAsync (as the app's GHttpAsync) against the stand-in server.
 */
public class HttpTest extends AppTestCase {

    /** Records the events a request hands back, in order. */
    static class Recorder implements MHttpResponseAble {
        /**
         * Callbacks may arrive on a thread other than the test's, while waitFor reads this list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Object model;

        public void onPrepare() {
            events.add("prepare");
        }

        /**
         * Progress is not recorded, so the event lists below hold only prepare, success/failure
         * and finish.
         */
        public void onProgress(long curr, long count) {
        }

        public void onSuccess(int code, Object object) {
            model = object;
            events.add("success");
        }

        public void onFailure(int code, Object msg) {
            events.add("failure " + msg);
        }

        public void onFinish() {
            events.add("finish");
        }
    }

    /** An API whose debug and release prefixes differ; what it would send is recorded. */
    static class PrefixAPI extends MAPI {
        /**
         * Each entry is the URL followed by the parameter map's toString.
         */
        final List<String> sent = new ArrayList<String>();

        PrefixAPI(Context context) {
            super(context);
        }

        protected String getApiServerPrefixDebug() {
            return "http://debug.example/";
        }

        protected String getApiServerPrefix() {
            return "http://release.example/";
        }

        protected void requestHttpPrepare(int type, String url, Map<String, Object> params,
                                          Class<? extends MModel> model, MHttpResponseAble listener) {
            // Writing the URL into the parameters lets the recorded entry show that the prepare
            // step saw the same full URL the post got.
            params.put("prepared", url);
        }

        protected MHttpAble getMHttpAble() {
            // This post only records and sends nothing, so the listener passed in can be null.
            return new MHttpAsync(context) {
                @Override
                public void post(String url, Map<String, Object> entity, Class<? extends MModel> clazz, MHttpResponseAble response) {
                    sent.add(url + " " + entity);
                }
            };
        }

        void call() {
            post("Book/list", new HashMap<String, Object>(), MModel.class, null);
        }
    }

    @Test
    public void theApiServerSettingReplacesThePrefixElseDebugPicksIt() {
        PrefixAPI api = new PrefixAPI(RuntimeEnvironment.getApplication());
        boolean debug = MConfig.isDebug();
        try {
            // The first call runs with the api.server property as the test setup left it, and is
            // expected to use the server's base URL; clearing the property hands the choice back
            // to the debug flag.
            api.call();
            System.clearProperty("api.server");
            MConfig.setIsDebug(true);
            api.call();
            MConfig.setIsDebug(false);
            api.call();
        } finally {
            // Restores the global debug flag so later tests see the value they started with.
            MConfig.setIsDebug(debug);
        }
        String local = server.getBaseUrl() + "Book/list";
        // A HashMap with one entry prints as {prepared=URL}, which gives these strings.
        assertEquals(Arrays.asList(
                local + " {prepared=" + local + "}",
                "http://debug.example/Book/list {prepared=http://debug.example/Book/list}",
                "http://release.example/Book/list {prepared=http://release.example/Book/list}"), api.sent);
    }

    @Test
    public void filesGoUpAsMultipartAndRepliesReachTheCaller() throws Exception {
        loginAsSeededUser();
        File dir = Files.createTempDirectory("upload").toFile();
        File png = new File(dir, "a.png");
        File jpg = new File(dir, "b.jpg");
        // Two small files, each with a few leading image-format bytes; the content is compared
        // byte for byte after the round trip, so its exact values matter only for that.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Files.write(jpg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        final Recorder sent = new Recorder();
        new SuggestionAPI(RuntimeEnvironment.getApplication())
                .publishSuggestion("书架", "多放几排书架", new File[]{png, jpg}, StatusModel.class, sent);
        waitFor("upload reply", () -> sent.events.contains("finish"));

        // A successful upload gives prepare, success, finish in that order, with no failure
        // between.
        assertEquals(Arrays.asList("prepare", "success", "finish"), sent.events);
        assertEquals("提交成功", ((StatusModel) sent.model).getResult());
        // both files arrived under img[] and are served back unchanged
        SuggestionListModel list = new Gson().fromJson(postToServer("Usercore/my_suggest", "page=1"), SuggestionListModel.class);
        // The first entry of page 1 is expected to be the suggestion just published.
        SuggestionListModel.ResultEntity.ListEntity mine = list.getResult().getList().get(0);
        assertEquals("书架", mine.getTitle());
        assertEquals(2, mine.getImg_url().size());
        assertArrayEquals(Files.readAllBytes(png.toPath()), read(mine.getImg_url().get(0)));
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), read(mine.getImg_url().get(1)));

        // status 0: the server's err_msg is shown and handed to onFailure; onSuccess never runs
        GUserMsgUtil.logout(RuntimeEnvironment.getApplication());
        final Recorder refused = new Recorder();
        // Files may be null; the request then carries none.
        new SuggestionAPI(RuntimeEnvironment.getApplication()).publishSuggestion("书架", "再放几排", null, StatusModel.class, refused);
        waitFor("refusal", () -> refused.events.contains("finish"));
        // The failure text is the server's err_msg, here "请先登录".
        assertEquals(Arrays.asList("prepare", "failure 请先登录", "finish"), refused.events);
        assertEquals("请先登录", latestToast());
    }

    private static byte[] read(String url) throws Exception {
        // Reads the URL one byte at a time until read() returns -1; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }
}
