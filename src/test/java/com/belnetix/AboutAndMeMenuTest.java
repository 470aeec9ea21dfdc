/*
 * Checks the About tab, the update check and APK download, and the me menu against a fresh test
 * server built by the base class. Each test builds MainActivity or DownloadApkService through
 * Robolectric and acts on views or the server's seed data. It then idles the main looper through
 * waitFor until the server's reply shows on screen. Robolectric only records the intents a click
 * starts, so the tests read those records and build the next screen or service from them. menuRow
 * finds a me-menu row by its visible text.
 */
package com.belnetix;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belnetix.app.activity.CopyrightActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.MyBBSActivity;
import com.belnetix.app.activity.MyBorrowActivity;
import com.belnetix.app.activity.MyBuyBookActivity;
import com.belnetix.app.activity.MyConsultingActivity;
import com.belnetix.app.activity.MyEBookActivity;
import com.belnetix.app.service.DownloadApkService;
import com.belnetix.util.GFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.belnetix.UserCentreTest.download;
import static com.belnetix.UserCentreTest.nextActivity;
import static com.belnetix.UserCentreTest.openTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About tab, update check and download, the me menu and its clear-cache entry. */
public class AboutAndMeMenuTest extends AppTestCase {

    /** The me menu's row with this title, scrolled into view. */
    private static View menuRow(View meTab, String title) {
        RecyclerView list = (RecyclerView) meTab.findViewById(R.id.recyclerView);
        // Only laid-out rows are children of the RecyclerView, so scrolling to the last item
        // brings the lower entries, such as the clear-cache row, into the child list that the loop
        // below searches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the match out of waitFor.
        View[] row = new View[1];
        waitFor("menu row " + title, () -> {
            // If several children contain the title, the last one checked wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(title)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void aboutTabShowsTheManifestVersionAndTheServersCopyright() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View about = openTab(main, 3, "关于我们");
        // The text must match exactly, prefix included.
        assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        about.findViewById(R.id.tvCopyright).performClick();
        // The click is only recorded, so the screen is built from the intent it started.
        CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class, nextActivity(CopyrightActivity.class)).setup().get();
        // The server sends HTML, so the expected title is its plain-text rendering; markup never
        // reaches the TextView.
        String expected = Html.fromHtml(server.getData().copyright_info).toString();
        TextView tvTitle = (TextView) copyright.findViewById(R.id.tvTitle);
        waitFor("copyright", () -> expected.equals(tvTitle.getText().toString()));
    }

    @Test
    public void newerServerVersionOffersTheUpdateThenDownloadsAndInstallsTheApk() throws Exception {
        // Raising the server's big_version above the installed one is what makes startup offer the
        // update; the same-version test leaves it alone.
        server.getData().version.big_version = "2";
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the version reply is handled on the idled main looper.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(server.getData().version.version_content));
        dialog.findViewById(R.id.btnYes).performClick();

        // getNextStartedService removes and returns the recorded intent, so the service has not
        // run yet.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra(DownloadApkService.PARAMS_URL);
        assertEquals(server.getBaseUrl() + "files/app/library.apk", url);
        // Starting it by hand (flags 0, start id 1) runs the download against the served file.
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);

        Intent install = nextActivity(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK on disk must equal a second download of the same URL, byte for byte.
        assertArrayEquals(download(url), Files.readAllBytes(Paths.get(GFileUtil.getAPKPath())));
    }

    @Test
    public void failedApkDownloadSaysSoAndInstallsNothing() {
        // A path the server does not serve, so the download fails.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadApkService.class)
                .putExtra(DownloadApkService.PARAMS_URL, server.getBaseUrl() + "files/app/missing.bin");
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        waitFor("failure toast", () -> "更新失败".equals(latestToast()));
        // No started activity means no install intent was sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sameServerVersionOffersNothingFromTheAboutTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(main, 3, "关于我们").findViewById(R.id.tvCheckVersion).performClick();
        // The condition turns true only once 1.5 s have passed, but each round of waitFor idles
        // the looper, so both the startup and the click version replies are handled before the
        // checks.
        long end = System.currentTimeMillis() + 1500;
        waitFor("both version replies", () -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void clearCacheEntryEmptiesTheImageCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openTab(main, 1, "个人中心");
        String url = server.getBaseUrl() + "files/img/cached.png";
        // Writes three bytes under the image URL as key straight into the disk cache, with no
        // progress listener, so the test needs no image load.
        ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(ImageLoader.getInstance().getDiskCache().get(url).isFile());

        menuRow(me, "清理缓存").performClick();
        assertEquals("清理缓存成功", latestToast());
        // After clearing, the cache has no file for the key.
        assertNull(ImageLoader.getInstance().getDiskCache().get(url));
    }

    @Test
    public void meMenuEntriesOpenTheirScreens() {
        loginAsSeededUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openTab(main, 1, "个人中心");
        // The two arrays run in parallel: a title at index i opens the screen at index i, so an
        // entry must be added to both at the same place.
        String[] titles = {"我的借阅", "我看过的电子书", "我发布的咨询", "我的BBS", "我申购买的书"};
        Class<?>[] screens = {MyBorrowActivity.class, MyEBookActivity.class, MyConsultingActivity.class, MyBBSActivity.class, MyBuyBookActivity.class};
        for (int i = 0; i < titles.length; i++) {
            menuRow(me, titles[i]).performClick();
            // The expected screen for this entry is passed, so each click is checked before the
            // next row is clicked.
            nextActivity(screens[i]);
        }
    }
}
