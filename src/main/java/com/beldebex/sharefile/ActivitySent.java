/*
 * Sends a list of files, passed in as JSON, to a peer over Wi-Fi and shows progress for each file
 * and for the whole run. onNewIntent decodes the list, builds the view and a SentData sender, then
 * either sends at once if the phone is already on the requested network, or asks WifiController to
 * join it and waits for WifiReceiver to report a connection. SentData sends one file at a time.
 * Its complete and error callbacks both call nextFile, which advances the shared index
 * countFileSent and starts the next send until the list runs out, then plays a completion
 * animation.
 */
package com.beldebex.sharefile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.beldebex.sharefile.adapter.AdapterFileSent;
import com.beldebex.sharefile.custom.TextViewCustom;
import com.beldebex.sharefile.custom.ViewProgress;
import com.beldebex.sharefile.dialog.DialogLoading;
import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.until.OtherUntil;
import com.beldebex.sharefile.until.SentData;
import com.beldebex.sharefile.until.WifiController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivitySent extends AppCompatActivity {
    private AdapterFileSent adapterFileSent;
    private ArrayList<ItemFile> arrFile;
    private TextViewCustom tvFileSent, tvComplete;
    private ViewProgress viewProgress;
    /**
     * Index of the file being sent, which is also the number of files already finished; the label,
     * the progress bar, the adapter and sentFile all read it.
     */
    private int countFileSent = 0;
    /**
     * sentFile checks whether this dialog is still showing to detect the very first send.
     */
    private DialogLoading dlConnect;
    private WifiManager wifiManager;
    /**
     * Created only when a connection must be awaited, so it stays null when the phone was already
     * on the network.
     */
    private Handler handler;
    private ImageView imSending, imComplete;
    private RelativeLayout rlComplete;
    private SentData sentData;

    /**
     * Posted by WifiReceiver two seconds after a matching connection. It unregisters WifiReceiver
     * before sending, so the send starts once however often the connection is reported.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            sentFile();
            handler.removeCallbacks(this);
        }
    };
    /**
     * Non-null only while registered; the runnable and onDestroy check or clear it so the receiver
     * is unregistered just once.
     */
    private WifiReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_sent);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // onCreate reuses onNewIntent, so a relaunch with new extras rebuilds the list, the
            // view and the connection the same way.
            onNewIntent(intent);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String json = intent.getStringExtra("key_arr_file");
        Type type = new TypeToken<ArrayList<ItemFile>>() {
        }.getType();
        // Expects a JSON array of ItemFile objects under "key_arr_file".
        arrFile = new Gson().fromJson(json, type);
        // The dialog must exist before initWifi runs, because initWifi may call sentFile at once
        // and sentFile reads dlConnect.
        initDialog();

        initView();
        initSentFile();
        initWifi(intent.getStringExtra("key_ssid"));
    }

    private void initDialog() {
        dlConnect = new DialogLoading(this, "");
        dlConnect.showDialog();
    }

    private void initWifi(String ssid) {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID returns the name wrapped in double quotes, so the test skips the leading quote
        // and compares the next ssid.length() characters. For ssid "SF_HN" and a reported
        // "\"SF_HN\"", the length 7 exceeds 6 and substring(1, 6) is "SF_HN". Only the start of
        // the name has to match.
        if (wifiInfo.getSSID().length() > ssid.length() + 1 && wifiInfo.getSSID().substring(1, ssid.length() + 1).equals(ssid)) {
            sentFile();
        } else {
            // Otherwise join the network and listen for network state changes; WifiReceiver starts
            // the sending once the phone is connected.
            WifiController.connectWifi(wifiManager, ssid);
            handler = new Handler();
            broadcastReceiver = new WifiReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void initView() {
        viewProgress = findViewById(R.id.progess_file_sent);
        imSending = findViewById(R.id.im_sending);
        tvFileSent = findViewById(R.id.tv_file_sent);
        // Shows finished/total, for example 0/3 before the first file.
        tvFileSent.setText(countFileSent + "/" + arrFile.size());

        ListView lvFile = findViewById(R.id.lv_file_sent);
        adapterFileSent = new AdapterFileSent(this, R.layout.item_file_sent, arrFile);
        lvFile.setAdapter(adapterFileSent);
        rlComplete = findViewById(R.id.rl_complete);
        imComplete = findViewById(R.id.im_complete);
        tvComplete = findViewById(R.id.tv_complete);
        findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the finish label zooms it out, and startAnim closes the activity when
                // that animation ends.
                startAnim(Techniques.ZoomOut, tvComplete, true);
            }
        });
    }

    private void initSentFile() {
        sentData = new SentData(this, new SentData.SentDataListener() {
            @Override
            public void complete() {
                nextFile();
            }

            @Override
            public void update(int i) {
                // Forwards the progress value i to the row at the current index.
                adapterFileSent.setProgressItem(countFileSent, i);
            }

            @Override
            public void error() {
                // A failed file is counted and skipped just like a finished one, so the run still
                // moves through the whole list.
                nextFile();
            }
        });
    }

    private void nextFile() {
        countFileSent++;
        if (countFileSent < arrFile.size()) {
            tvFileSent.setText(countFileSent + "/" + arrFile.size());
            // Integer percentage of files done; with 3 files, after the first one 1*100/3 gives
            // 33.
            viewProgress.setProgress(countFileSent * 100 / arrFile.size());
            sentFile();
        } else {
            imSending.clearAnimation();
            tvFileSent.setText("complete");
            // Here countFileSent equals the list size, so the bar is set to 100.
            viewProgress.setProgress(countFileSent * 100 / arrFile.size());
            imSending.setImageResource(R.drawable.ic_complete);
            adapterFileSent.setProgressItem(arrFile.size(), 0);
            rlComplete.setVisibility(View.VISIBLE);
            // Hidden so that the animEnd handler in startAnim brings it back with a flip once the
            // completion image has dropped in.
            tvComplete.setVisibility(View.GONE);
            final Handler handler = new Handler();
            // Waits 100 ms before swapping in the completion image and dropping it in.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imComplete.setImageResource(R.drawable.complete);
                    startAnim(Techniques.DropOut, imComplete, false);
                    handler.removeCallbacks(this);
                }
            }, 100);
        }
    }


    private void sentFile() {
        // The dialog is still up only before the first send, so it is dismissed and the spinner
        // started a single time.
        if (dlConnect.isShowing()) {
            dlConnect.cancelDialog();
            imSending.startAnimation(OtherUntil.animRotate(500));
        }
        // Entries of type "app" are sent by package name, and every other type is sent from its
        // URI.
        if (!arrFile.get(countFileSent).getType().equals("app")) {
            sentData.sentData(arrFile.size(), arrFile.get(countFileSent).getUri(), arrFile.get(countFileSent).getType());
        } else {
            sentData.sentData(arrFile.size(), arrFile.get(countFileSent).getPack(), arrFile.get(countFileSent).getType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiManager.disconnect();
        // The receiver is registered only while a connection is awaited; a send that has not
        // started yet is dropped with it.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            handler.removeCallbacks(runnable);
        }
    }

    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only a connected state counts, and only while Wi-Fi is reported on.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = netInfo.getState();
                if (state == NetworkInfo.State.CONNECTED && WifiController.isWifiOn(c)) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    // The same quote-skipping prefix test as in initWifi, but against the fixed
                    // name "SF_HN"; a reported "\"SF_HN_2\"" also matches.
                    if (wifiInfo.getSSID().length() > "SF_HN".length() + 1 && wifiInfo.getSSID().substring(1, "SF_HN".length() + 1).equals("SF_HN")) {
                        // Repeated connection broadcasts restart the two-second wait instead of
                        // queuing extra sends.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 2000);
                    }
                }
            }
        }
    }

    /**
     * When the animation ends, tvComplete is revealed with a flip if it is hidden, and the
     * activity closes if flagComplete is set. The flip passes false, and by then tvComplete is
     * visible, so the chain stops there.
     */
    private void startAnim(Techniques techniques, final View view, final boolean flagComplete) {
        OtherUntil.startAnim(techniques, view, new OtherUntil.AnimEnd() {
            @Override
            public void animEnd() {
                if (tvComplete.getVisibility() == View.GONE) {
                    tvComplete.setVisibility(View.VISIBLE);
                    startAnim(Techniques.FlipInX, tvComplete, false);
                }
                if (flagComplete) {
                    finish();
                }
            }
        });
    }

}
