/*
 * Tests two parts of the helper library: MDialog's height cap and MNetworkUtil's connectivity
 * listener. scrollHeightWithContent builds a dialog in a fresh activity, caps it and returns the
 * height set on the content's parent, so the first test can compare small and tall content on an
 * xhdpi screen. The second test has the connectivity manager report Wi-Fi but no mobile network,
 * sends one connectivity broadcast and collects the statuses the listener reports.
 */
package com.belnetix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.belnetix.AppTestCase;
import com.valsalio.mrmoandroidlib.util.MNetworkUtil;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The helper library's dialog height cap and network status watcher. */
public class DialogAndNetworkTest extends AppTestCase {

    /** The dialog's scroll area after setMaxHeight() (250 dp) with content of the given px height. */
    private static int scrollHeightWithContent(int contentHeight) {
        // A fresh activity per call keeps the two measurements apart.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MDialog dialog = new MDialog(activity);
        View content = new View(activity);
        content.setMinimumHeight(contentHeight);
        dialog.addContentView(content);
        dialog.setMaxHeight();
        dialog.show();
        idleFor(100);
        // The height is read from the layout params of the content's parent, the area the cap
        // applies to; WRAP_CONTENT there means no cap was set.
        return ((View) dialog.getContentView().getParent()).getLayoutParams().height;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void maxHeightIsInDpOnADenseScreen() {
        // 250 dp is 500 px here: 300 px of content keeps its height, 600 px is capped
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, scrollHeightWithContent(300));
        assertEquals(500, scrollHeightWithContent(600));
    }

    @Test
    public void withoutAMobileRadioTheWifiStatusIsStillReported() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device without a mobile radio; the watcher must still
        // get through to the Wi-Fi check.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<Integer> statuses = new ArrayList<>();
        MNetworkUtil networkUtil = new MNetworkUtil(context);
        networkUtil.setOnNetworkStatusListener(statuses::add);
        networkUtil.registerReceiver();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        // Exactly one status, Wi-Fi, is expected from the single broadcast.
        assertEquals(Collections.singletonList(MNetworkUtil.NETWORK_STATUS_WIFI), statuses);
        // Unregistering keeps the receiver from outliving the test.
        networkUtil.unregisterReceiver();
    }
}
