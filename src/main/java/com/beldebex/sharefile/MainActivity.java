/*
 * Shows the home screen: a drawer with the account name and avatar kept in SharedController,
 * buttons that open the send and receive screens, and a few delayed entrance animations. onCreate
 * builds the views, starts ServiceLove and adds a bottom banner ad only when ShareUntil returns an
 * ad item. Changes to the name and avatar are written to SharedController and shown at once.
 * Pressing back goes through a rating dialog unless the user has already rated.
 */
package com.beldebex.sharefile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.beldebex.sharefile.dialog.DialogChangeName;
import com.beldebex.sharefile.dialog.DialogRate;
import com.beldebex.sharefile.store.SharedController;
import com.beldebex.sharefile.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.service.ServiceLove;
import com.home.lib.until.ShareUntil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private TextView tvName;
    private ImageView imDrawLayoutAcc, imAcc, imApp;
    private TextView tvApp;
    private SharedController sharedController;
    /**
     * Request code that links the avatar picker's result back to onActivityResult.
     */
    private final int RESULT_PICK_AVATAR = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        sharedController = new SharedController(this);
        initView();
        startService(new Intent(this, ServiceLove.class));

        ItemAdm itemAdm = new ShareUntil(this).getItem();
        // Without an ad item, no banner view is added at all.
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            // The ad unit id is the item's bn field with every "hu" replaced by "/".
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            // Start loading the ad in the background.
            mAdView.loadAd(new AdRequest.Builder().build());

            RelativeLayout ll = findViewById(R.id.rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Pins the banner to the bottom centre of the rl layout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            ll.addView(mAdView, params);
        }
    }

    private void initView() {
        drawerLayout = findViewById(R.id.dl);
        drawerLayout.requestLayout();

        imDrawLayoutAcc = findViewById(R.id.im_acc);
        imAcc = findViewById(R.id.im_toolbar_acc);

        // Null until an avatar has been stored, which leaves the layout's default images in place.
        String pathAvatar = sharedController.getAvatarAcc();
        if (pathAvatar != null) {
            imDrawLayoutAcc.setImageURI(Uri.parse(pathAvatar));
            imAcc.setImageURI(Uri.parse(pathAvatar));
        }
        tvName = findViewById(R.id.tv_acc);
        tvName.setText(sharedController.getNameAcc());
        findViewById(R.id.tv_set_avatar).setOnClickListener(this);
        findViewById(R.id.tv_set_name).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        findViewById(R.id.tv_sent).setOnClickListener(this);
        findViewById(R.id.tv_receiver).setOnClickListener(this);
        // Both entry buttons flip in; the null AnimEnd means nothing runs after the animation.
        OtherUntil.startAnim(Techniques.FlipInX, findViewById(R.id.tv_receiver), null);
        OtherUntil.startAnim(Techniques.FlipInX, findViewById(R.id.tv_sent), null);

        imApp = findViewById(R.id.im_app);
        tvApp = findViewById(R.id.tv_app);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the icon and the title animate in again each time the screen
        // returns: the icon after 500 ms and the title after 800 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imApp.setImageResource(R.drawable.icon512);
                OtherUntil.startAnim(Techniques.FlipInX, imApp, null);
                handler.removeCallbacks(this);
            }
        }, 500);

        final Handler handlerTv = new Handler();
        handlerTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvApp.setText(getResources().getString(R.string.app_name));
                OtherUntil.startAnim(Techniques.BounceIn, tvApp, null);
                handlerTv.removeCallbacks(this);
            }
        }, 800);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_draw_layout:
                // Opens the left drawer only when it is closed.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.tv_sent:
                sent();
                break;
            case R.id.tv_receiver:
                receiver();
                break;
            case R.id.tv_set_name:
                new DialogChangeName(this, new DialogChangeName.ChangeNameListener() {
                    @Override
                    public void changeName(String name) {
                        tvName.setText(name);
                        // The new name is shown and also saved, so initView restores it on the
                        // next launch.
                        sharedController.putNameAcc(name);
                    }
                }).show();
                break;
            case R.id.tv_set_avatar:
                // The picker reports back through onActivityResult with the RESULT_PICK_AVATAR
                // request code.
                startActivityForResult(new Intent(this, ActivityPickAndCropImage.class), RESULT_PICK_AVATAR);
                break;
            case R.id.tv_rate:
                OtherUntil.rateMyApplication(this);
                break;
        }

    }

    private void sent() {
        startActivity(new Intent(this, ActivityChooseFile.class));
    }

    private void receiver() {
        startActivity(new Intent(this, ActivityReceiver.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //-----------------------avatar ---------------
        if (requestCode == RESULT_PICK_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the image path in the "data" extra; the path is saved and
                // shown in both the drawer and the toolbar avatars.
                String path = data.getStringExtra("data");
                sharedController.putAvatarAcc(path);
                imDrawLayoutAcc.setImageURI(Uri.parse(path));
                imAcc.setImageURI(Uri.parse(path));
            }
        }
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // Users who have already rated leave at once; others see the dialog, whose callback
        // finishes the activity.
        if (dialogRate.checkRated()) {
            finish();
        } else {
            dialogRate.show();
        }
    }

}
