/*
 * Static wrappers around WifiManager that fetch the service from the application context on each
 * call. Hotspot state and switching go through reflection on isWifiApEnabled and setWifiApEnabled.
 * The client side adds a WPA network and reconnects to it. onOffHotspot toggles rather than sets,
 * so a caller that needs a particular state must check isApOn first.
 */
package com.beldebex.sharefile.until;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.beldebex.sharefile.contans.MyConst;
import com.beldebex.sharefile.store.SharedController;

/**
 * The Wi-Fi client and the hotspot. The hotspot is reached only through WifiManager's hidden
 * calls; where the platform has none, asking and switching fail quietly.
 */
public class WifiController {

    private static WifiManager wifiManager(Context context) {
        // The application context means no Activity is held by the returned manager.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiOn(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void turnOffWifi(Context context) {
        wifiManager(context).setWifiEnabled(false);
    }

    public static void turnOnWifi(Context context) {
        wifiManager(context).setWifiEnabled(true);
    }

    public static boolean isApOn(Context context) {
        WifiManager wifiManager = wifiManager(context);
        try {
            // Any reflection failure returns false; this includes a missing method, a security
            // exception, or unboxing a null result. So false can also mean the state is unknown.
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isHotspotOn(Context context) {
        return isApOn(context);
    }

    /**
     * Turns the hotspot on when it is off and off when it is on. Its network is "SF_HN_" and the
     * user's name, keyed with MyConst.PASS_HOTSPOT.
     */
    public static void onOffHotspot(Context context) {
        WifiManager wifiManager = wifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        // This SSID is set unquoted, while connectWifi wraps its SSID and key in quotes.
        config.SSID = MyConst.NAME_PREFIX + "_" + new SharedController(context).getNameAcc();
        config.preSharedKey = MyConst.PASS_HOTSPOT;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        try {
            wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, config, !isApOn(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the network ssid with MyConst.PASS_HOTSPOT.
     */
    public static void connectWifi(WifiManager wifiManager, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes ASCII SSIDs and keys in double quotes, so SF_HN_Ann is stored as
        // "SF_HN_Ann" with the quotes.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + MyConst.PASS_HOTSPOT + "\"";
        // addNetwork returns -1 on failure. enableNetwork with true disables the other networks so
        // the device joins this one, and reconnect starts the connection.
        int netId = wifiManager.addNetwork(config);
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }
}
