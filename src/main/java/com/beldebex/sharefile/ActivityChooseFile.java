/*
 * Lets the user build a list of items to send across the tabs of a view pager, then passes that
 * list on once a peer has been picked. The public changeItem toggles an item in arrFileChoose and
 * refreshes the counter. The send button starts ActivityScan for a result. If an interstitial ad
 * has loaded, the ad is shown first and the scan starts only after it closes. An OK result from
 * the scan is redirected to ActivitySent with the selection attached as JSON, and this screen
 * finishes whatever the result.
 */
package com.beldebex.sharefile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.beldebex.sharefile.adapter.AdapterViewPagerAllFile;
import com.beldebex.sharefile.item.ItemFile;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

public class ActivityChooseFile extends AppCompatActivity {

    /**
     * The current selection, mutated in place by changeItem and serialised whole when sending.
     */
    public ArrayList<ItemFile> arrFileChoose;
    private TextView tvSelect;
    /**
     * onActivityResult does not check this code, so any OK result is treated as a chosen peer.
     */
    private static final int RESULT_SCAN = 1;
    /**
     * This stays null when ShareUntil returns no item, which onClick checks before showing it.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        arrFileChoose = new ArrayList<>();
        initView();
        // Ads are set up only when ShareUntil supplies an item, and the stored id has each "hu"
        // replaced by "/" before use.
        ItemAdm itemAdm=new ShareUntil(this).getItem();
        if(itemAdm!=null){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(itemAdm.fu.replace("hu","/"));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // Closing the ad continues the send flow, so the scan starts after the ad rather than
            // alongside it.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivityForResult(new Intent(ActivityChooseFile.this,ActivityScan.class),RESULT_SCAN);
                }
            });
        }
    }

    private void initView() {
        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        tabs.setTabPaddingLeftRight(50);
        tabs.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-regular_0.ttf"), Typeface.NORMAL);
        tabs.setIndicatorColor(Color.parseColor("#971bdf"));
        // Pressed and selected tabs share the accent colour. The empty state set matches any
        // state, so it must stay last as the fallback.
        ColorStateList csl = new ColorStateList(new int[][]{
                new int[]{
                        android.R.attr.state_pressed
                },   //Pressed
                new int[]{
                        android.R.attr.state_selected
                },   //Selected
                new int[]{}
        }, //Default
                new int[]{
                        Color.parseColor("#971bdf"),
                        Color.parseColor("#971bdf"),
                        Color.parseColor("#8B8B8B")
                });
        tabs.setTextColor(csl);
        ViewPager vpFile = findViewById(R.id.vp_file);
        vpFile.setAdapter(new AdapterViewPagerAllFile(getSupportFragmentManager()));
        tabs.setViewPager(vpFile);
        tvSelect = findViewById(R.id.tv_select);
        tvSelect.setText("Selected: (" + arrFileChoose.size() + ")");

    }

    /**
     * Toggles one item, so a second call with the same item removes it. Apps are matched by
     * package and everything else by URI. The break right after remove keeps the index loop valid.
     * The pulse animation plays only when an item is added, but the counter is refreshed either
     * way: selecting three items and unselecting one shows "Selected: (2)".
     */
    public void changeItem(ItemFile item){
        boolean flag;
        switch (item.getType()){
            case "app":
                flag=true;
                for(int i=0;i<arrFileChoose.size();i++){
                    if(arrFileChoose.get(i).getPack().equals(item.getPack())) {
                        arrFileChoose.remove(i);
                        flag=false;
                        break;
                    }
                }
                if(flag) {
                    arrFileChoose.add(item);
                    tvSelect.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_sellect));
                }
                break;
            default:
                flag=true;
                for(int i=0;i<arrFileChoose.size();i++){
                    if(arrFileChoose.get(i).getUri().equals(item.getUri())) {
                        arrFileChoose.remove(i);
                        flag=false;
                        break;
                    }
                }
                if(flag) {
                    arrFileChoose.add(item);
                    tvSelect.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_sellect));
                }
                break;
        }
        tvSelect.setText("Selected: (" + arrFileChoose.size() + ")");

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.tv_sent:
                // An empty selection is blocked with a toast and nothing else happens.
                if (arrFileChoose.size() == 0)
                    Toast.makeText(this, "No files to send", Toast.LENGTH_SHORT).show();
                else {
                    // An ad that has not loaded yet is skipped rather than waited for.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else
                        startActivityForResult(new Intent(this, ActivityScan.class), RESULT_SCAN);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan just ends this screen. On OK, the scan's intent, which carries
        // key_ssid, is reused with ActivitySent as its target and the selection added under
        // key_arr_file.
        if (resultCode == RESULT_OK) {
            data.setClass(this, ActivitySent.class);
            data.putExtra("key_arr_file", new Gson().toJson(arrFileChoose));
            startActivity(data);
        }
        finish();
    }

}
