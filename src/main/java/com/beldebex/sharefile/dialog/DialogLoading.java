/*
 * Title-less dialog that a touch outside cannot dismiss, showing a spinning image and an optional
 * message that is hidden when null or empty. Its views exist only after onCreate, which runs when
 * the dialog is first shown.
 */
package com.beldebex.sharefile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.beldebex.sharefile.R;
import com.beldebex.sharefile.custom.TextViewCustom;
import com.beldebex.sharefile.until.OtherUntil;

public class DialogLoading extends Dialog {
    private ImageView imLoading;
    private TextViewCustom tvLoading;
    private String text;
    public DialogLoading(@NonNull Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.text = text;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        initView();
    }

    private void initView() {
        imLoading = findViewById(R.id.im_dialog_loading);
        imLoading.startAnimation(OtherUntil.animRotate(700));
        tvLoading = findViewById(R.id.tv_dialog_loading);
        tvLoading.setText(text);
        if (text == null || text.isEmpty()) {
            tvLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Needs onCreate to have run, or tvLoading is still null; it does not make a label hidden at
     * creation visible again.
     */
    public void setTextLoading(String text) {
        tvLoading.setText(text);
    }

    public void showDialog() {
        show();
    }

    public void cancelDialog() {
        // Also needs onCreate to have run; it stops the rotation before closing.
        imLoading.clearAnimation();
        cancel();
    }
}
