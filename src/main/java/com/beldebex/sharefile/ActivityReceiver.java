/*
 * Acts as the receiving side: it switches the phone from Wi-Fi to hotspot, starts a ReceiverData
 * listener and shows progress as files arrive. ReceiverData reports through the TransferListener
 * callbacks. totalFile sets the expected count, and each complete call advances count. Reaching
 * the total shows a completion overlay, whose button resets the counters for the next batch. On
 * destroy the radios are restored, with Wi-Fi turned back on only if it was on at start.
 */
package com.beldebex.sharefile;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.beldebex.sharefile.custom.CircleView;
import com.beldebex.sharefile.custom.TextViewCustom;
import com.beldebex.sharefile.custom.ViewProgress;
import com.beldebex.sharefile.store.SharedController;
import com.beldebex.sharefile.until.OtherUntil;
import com.beldebex.sharefile.until.ReceiverData;
import com.beldebex.sharefile.until.WifiController;

public class ActivityReceiver extends AppCompatActivity implements ReceiverData.TransferListener {

    private ViewProgress viewProgress;
    private TextViewCustom tvCount;
    private ReceiverData receiverData;
    /**
     * The expected number of files, set by totalFile() and zero until then.
     */
    private int totalFile;
    /**
     * Files finished in the current batch, reset when receiving starts and again when the
     * completion button is tapped.
     */
    private int count;
    private RelativeLayout rlComplete;
    private ImageView imComplete;
    private TextViewCustom tvComplete;
    /**
     * Wi-Fi state captured before it is turned off, read by onDestroy to restore it.
     */
    private boolean wifiIsOn;
    private CircleView circleView;
    private SharedController sharedController;
    /**
     * Runs the delayed hotspot start, and onDestroy clears its queue.
     */
    private Handler handler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may lay out beyond the screen bounds.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_receiver);
        sharedController=new SharedController(this);
        wifiIsOn=WifiController.isWifiOn(this);
        if(wifiIsOn)
            WifiController.turnOffWifi(this);
        // An already-on hotspot is switched off first, so the later call to the same toggle turns
        // it on fresh.
        if(WifiController.isHotspotOn(this))
            WifiController.onOffHotspot(this);
        handler=new Handler();
        // Starting the hotspot and receiving are deferred 500 ms after the Wi-Fi and hotspot
        // shutdowns above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiController.onOffHotspot(ActivityReceiver.this);
                handler.removeCallbacks(this);
                onReceiver();
            }
        },500);
        initView();
        // Built synchronously here, before the 500 ms post can run, so onReceiver never sees a
        // null receiverData.
        receiverData=new ReceiverData(this,this);

    }

    private void onReceiver() {
        receiverData.startReceiver();
        count=0;
    }

    private void initView() {
        ImageView imAcc=findViewById(R.id.centerImage);
        if(sharedController.getAvatarAcc()!=null) {
            imAcc.setImageURI(Uri.parse(sharedController.getAvatarAcc()));
        }
        TextView tvNameNetwork=findViewById(R.id.tv_name_network);
        // The label shows the same SF_HN prefix that ActivityScan filters network names by.
        tvNameNetwork.setText("SF_HN_"+sharedController.getNameAcc());
        circleView=findViewById(R.id.circle_view);
        circleView.startCircle();
        viewProgress=findViewById(R.id.view_progress_receiver);
        tvCount=findViewById(R.id.tv_receiver_count);
        rlComplete=findViewById(R.id.rl_complete);
        imComplete=findViewById(R.id.im_complete);
        tvComplete =findViewById(R.id.tv_complete);
        // Dismisses the completion overlay and resets progress, so a new batch counts from zero.
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(Techniques.ZoomOut,tvComplete,true);
                tvCount.setText(getResources().getString(R.string.waiting_for_sender));
                viewProgress.setProgress(0);
                count=0;
            }
        });
    }

    @Override
    public void complete() {
        // With totalFile 4, the first call gives count 1, progress 1*100/4 = 25 and "Receiver:
        // 1/4", and the fourth call reaches the total. Integer division rounds down, so 1 of 3
        // shows 33. If totalFile is still 0, the first call already takes the completion branch.
        count++;
        if(count>=totalFile) {
            tvCount.setText("Complete");
            viewProgress.setProgress(100);
            rlComplete.setVisibility(View.VISIBLE);
            // Hidden here so that startAnim's end handler brings it back with a flip once the tick
            // has dropped in.
            tvComplete.setVisibility(View.GONE);
            // A local Handler, separate from the field of the same name.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imComplete.setImageResource(R.drawable.complete);
                    startAnim(Techniques.DropOut,imComplete,false);
                    handler.removeCallbacks(this);
                }
            }, 100);
        }else {
            viewProgress.setProgress(count * 100 / totalFile);
            tvCount.setText("Receiver: " + count + "/" + totalFile);
        }
    }

    @Override
    public void error() {

    }

    @Override
    public void totalFile(int totalFile) {
        this.totalFile=totalFile;

    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.im_back:
                onBackPressed();
                break;
        }
    }

    /**
     * After any animation ends, a hidden complete button is revealed with FlipInX, and that nested
     * call finds it visible and stops. flagComplete also hides the overlay, which the button's
     * dismiss uses.
     */
    private void startAnim(Techniques anim , View view, final boolean flagComplete){
        OtherUntil.startAnim(anim, view, new OtherUntil.AnimEnd() {
            @Override
            public void animEnd() {
                if(tvComplete.getVisibility()==View.GONE){
                    tvComplete.setVisibility(View.VISIBLE);
                    startAnim(Techniques.FlipInX,tvComplete,false);
                }
                if(flagComplete) {
                    rlComplete.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver not started yet never starts; the hotspot is toggled off only if it is on.
        handler.removeCallbacksAndMessages(null);
        if(WifiController.isHotspotOn(this))
            WifiController.onOffHotspot(this);
        circleView.stopCircle();
        receiverData.stopReceiver();
        // Wi-Fi is turned back on only if it was on when this screen opened.
        if(wifiIsOn)
            WifiController.turnOnWifi(this);
    }
}
