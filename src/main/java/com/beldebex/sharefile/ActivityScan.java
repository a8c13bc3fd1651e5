/*
 * Searches nearby Wi-Fi networks for names starting with SF_HN and lets the user pick one,
 * returning its name to the caller as key_ssid. config switches off any hotspot, enables Wi-Fi,
 * starts a scan and registers WifiReceiver. Each scan result adds new matching names to arrWifi
 * and fills the next of four avatar slots. A 15 s timeout shows a rescan button if nothing was
 * found, and it is cancelled as soon as a match appears. Back returns RESULT_CANCELED.
 */
package com.beldebex.sharefile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldebex.sharefile.custom.TextViewCustom;
import com.beldebex.sharefile.custom.ViewAcc;
import com.beldebex.sharefile.store.SharedController;
import com.beldebex.sharefile.until.OtherUntil;
import com.beldebex.sharefile.until.WifiController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityScan extends AppCompatActivity {
    private Handler handler;
    /**
     * The scan timeout: with no match it stops the spinner and offers a rescan, otherwise it only
     * updates the count text.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(arrWifi.size()==0){
                imBgScan.setVisibility(View.GONE);
                imScan.setVisibility(View.GONE);
                imScan.clearAnimation();
                imRescan.setVisibility(View.VISIBLE);
                tvScan.setText("Not device");
            }
            else {
                tvScan.setText(arrWifi.size() + "device");
            }

            handler.removeCallbacks(this);
        }
    };
    private WifiReceiver receiverWifi;
    private WifiManager wifiManager;
    /**
     * Distinct matching SSIDs in the order they were found, where index i is shown in viewAccs[i].
     */
    private ArrayList<String> arrWifi;
    private Random random;
    private TextViewCustom tvScan;
    private ImageView imScan;
    private ImageView imBgScan;
    private ImageView imRescan;
    /**
     * Four avatar slots bound to fixed view ids in initView, and their length caps how many peers
     * appear.
     */
    private ViewAcc viewAccs[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();
        config();
        ItemAdm itemAdm=new ShareUntil(this).getItem();
        if(itemAdm!=null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(itemAdm.bn.replace("hu","/"));
            mAdView.loadAd(new AdRequest.Builder().build());
            LinearLayout ll = findViewById(R.id.ll);
            // Index 0 puts the banner above the layout's other children.
            ll.addView(mAdView, 0);
        }
    }

    private void config() {
        handler=new Handler();
        random=new Random();
        receiverWifi=new WifiReceiver();
        wifiManager=(WifiManager) getSystemService(WIFI_SERVICE);
        // This is the reverse of ActivityReceiver, which turns Wi-Fi off and a hotspot on, so the
        // two screens put the radios in opposite modes.
        if(WifiController.isApOn(this))
            WifiController.onOffHotspot(this);
        if(!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        // The timeout is posted before the scan, and a match in onReceive removes it.
        handler.postDelayed(runnable,15000);
        wifiManager.startScan();
        // arrWifi exists before the receiver is registered, so onReceive never meets a null list.
        arrWifi=new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(receiverWifi,intentFilter);
    }

    private void initView() {
        imBgScan=findViewById(R.id.im_bg_scan);
        imScan=findViewById(R.id.im_scan);
        imRescan=findViewById(R.id.im_rescan);
        imScan.startAnimation(OtherUntil.animRotate(7000));
        tvScan=findViewById(R.id.tv_scan);
        viewAccs=new ViewAcc[4];
        int idAcc[]={R.id.view_acc_1,R.id.view_acc_2,R.id.view_acc_3,R.id.view_acc_4};
        for (int i=0;i<viewAccs.length;i++)
            viewAccs[i]=findViewById(idAcc[i]);
        TextView tvName=findViewById(R.id.tv_name);
        tvName.setText(new SharedController(this).getNameAcc());
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.im_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.im_rescan:
                // The rescan button is visible only after the timeout found nothing, so arrWifi is
                // empty and slots restart at index 0. The timeout is posted again for the new
                // scan.
                tvScan.setText(getResources().getText(R.string.scanning_device));
                imBgScan.setVisibility(View.VISIBLE);
                imScan.setVisibility(View.VISIBLE);
                imScan.startAnimation(OtherUntil.animRotate(7000));
                imRescan.setVisibility(View.GONE);
                handler.postDelayed(runnable,15000);
                wifiManager.startScan();
                break;
            default:
                // Any other click is matched against the avatar slots by id. The chosen slot's
                // name becomes key_ssid, which ActivityChooseFile forwards to ActivitySent.
                for(ViewAcc viewAcc:viewAccs){
                    if(viewAcc.getId()==view.getId()){
                        Intent intent=new Intent();
                        intent.putExtra("key_ssid",viewAcc.getNameAcc());
                        setResult(RESULT_OK,intent);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            switch (intent.getAction()) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    // Each broadcast rereads the full result list, so names seen before come back
                    // every time, and the loop over arrWifi skips them.
                    List<ScanResult> wifiList = wifiManager.getScanResults();
                    for (int i = 0; i < wifiList.size(); i++) {
                        // The name must be strictly longer than the prefix, so "SF_HN" alone is
                        // skipped while "SF_HN_a" passes.
                        if (wifiList.get(i).SSID.length() > "SF_HN".length() && wifiList.get(i).SSID.substring(0, "SF_HN".length()).equals("SF_HN")) {
                            // Any match ends the timeout, even a name that is already listed.
                            handler.removeCallbacks(runnable);
                            boolean flag=true;
                            for(String x:arrWifi){
                                if(wifiList.get(i).SSID.equals(x)){
                                    flag=false;
                                    break;
                                }
                            }
                            // only as many devices as there are slots can be shown
                            if(flag && arrWifi.size() < viewAccs.length) {
                                arrWifi.add(wifiList.get(i).SSID);
                                // A new name's slot is its index, so the third distinct name lands
                                // in viewAccs[2].
                                ViewAcc viewAcc = viewAccs[arrWifi.size() - 1];
                                int imgAcc[] = new int[]{R.drawable.av1, R.drawable.av2, R.drawable.av3, R.drawable.av4,
                                        R.drawable.av5, R.drawable.av6, R.drawable.av7, R.drawable.av8, R.drawable.av9};
                                // The avatar is picked at random from nine drawables, so it can
                                // repeat across slots and differ between scans.
                                viewAcc.setImageAndName(imgAcc[random.nextInt(imgAcc.length)],arrWifi.get(arrWifi.size() - 1));
                                viewAccs[arrWifi.size() - 1].setVisibility(View.VISIBLE);
                                tvScan.setText(arrWifi.size() + "device");
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot touch views after destroy, and unregisters the
        // receiver registered in config.
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiverWifi);
    }
}
