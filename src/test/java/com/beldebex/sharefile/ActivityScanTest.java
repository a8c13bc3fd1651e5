/*
 * Robolectric tests for the sender's network scan and for the receive screen's Wi-Fi switching,
 * driven through the shadow WifiManager. Scan results are set on the shadow and announced with the
 * SCAN_RESULTS_AVAILABLE broadcast. The main looper is then idled so the activity handles the
 * broadcast, and timeouts are reached by idling it for simulated seconds.
 */
package com.beldebex.sharefile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.beldebex.sharefile.custom.ViewAcc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityScanTest {
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    /**
     * The four ViewAcc slots, in the order the scan fills them.
     */
    private final int[] slots = {R.id.view_acc_1, R.id.view_acc_2, R.id.view_acc_3, R.id.view_acc_4};

    /** The networks the radio's next scan finds. */
    private void inRange(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids)
            results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412));
        shadowOf(wifi).setScanResults(results);
    }

    /** The radio finds these networks and says so. */
    private void found(String... ssids) {
        inRange(ssids);
        // The broadcast followed by idling is what lets the activity's handling of scan results
        // run.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onlySenderNetworksFillTheSlotsOnceEachAndATapReturnsTheSsid() {
        ActivityScan scan = Robolectric.buildActivity(ActivityScan.class).setup().get();
        // Only SSIDs starting with "SF_HN_" count, so "SF_HN" and "XSF_HN_1" are rejected. The
        // duplicate Ann fills one slot, and with only four slots Ed is left out.
        found("Home", "SF_HN", "SF_HN_Ann", "SF_HN_Ann", "XSF_HN_1", "SF_HN_Bo", "SF_HN_Cy", "SF_HN_Di", "SF_HN_Ed");
        String[] names = {"SF_HN_Ann", "SF_HN_Bo", "SF_HN_Cy", "SF_HN_Di"};
        for (int i = 0; i < slots.length; i++) {
            ViewAcc slot = scan.findViewById(slots[i]);
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals(names[i], slot.getNameAcc());
        }
        // The number of filled slots, 4, is followed directly by "device".
        assertEquals("4device", text(scan, R.id.tv_scan));
        // With devices found, rescan stays hidden even after 16 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.GONE, scan.findViewById(R.id.im_rescan).getVisibility());

        // Tapping the second slot returns its SSID and finishes the screen.
        scan.findViewById(R.id.view_acc_2).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("SF_HN_Bo", shadowOf(scan).getResultIntent().getStringExtra("key_ssid"));
    }

    @Test
    public void withNoSenderAfter15sItSaysNotDeviceAndRescanScansAgain() {
        ActivityScan scan = Robolectric.buildActivity(ActivityScan.class).setup().get();
        found("Home");
        // 15 s without a sender is when the screen reports none and shows rescan.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Not device", text(scan, R.id.tv_scan));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.im_rescan).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.view_acc_1).getVisibility());

        // The next scan's results are set before the tap and with no broadcast, so the rescan tap
        // alone must bring them in.
        inRange("SF_HN_Ann");
        scan.findViewById(R.id.im_rescan).performClick();
        assertEquals(View.GONE, scan.findViewById(R.id.im_rescan).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals("SF_HN_Ann", ((ViewAcc) scan.findViewById(R.id.view_acc_1)).getNameAcc());
        assertEquals("1device", text(scan, R.id.tv_scan));
    }

    @Test
    public void receiveScreenTurnsWifiOffWhileItRunsAndBackOnWhenItCloses() {
        // Wi-Fi starts on; creating ActivityReceiver must turn it off, and destroying it must turn
        // it back on.
        wifi.setWifiEnabled(true);
        ActivityController<ActivityReceiver> receiver = Robolectric.buildActivity(ActivityReceiver.class).create();
        assertFalse(wifi.isWifiEnabled());
        receiver.destroy();
        assertTrue(wifi.isWifiEnabled());
    }
}
