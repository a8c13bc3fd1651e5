/*
 * Rating prompt that decides in its constructor. If the "rate" flag in the private "rate_dialog"
 * preferences is set, it calls the callback at once and never shows; otherwise it shows itself.
 * Either button calls the callback and closes, and the rating button first records the flag and
 * calls OtherUntil.rateMyApplication.
 */
package com.beldebex.sharefile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.beldebex.sharefile.R;
import com.beldebex.sharefile.until.OtherUntil;

public class DialogRate extends Dialog implements View.OnClickListener {
    private DialogCallBack dialogCallBack;
    private SharedPreferences preferences;
    public DialogRate(@NonNull Context context, DialogCallBack dialogCallBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogCallBack = dialogCallBack;

        // Must be assigned before checkRated on the next line reads it.
        preferences = getContext().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        if (checkRated()) {
            // The callback runs inside the constructor, before the caller gets the dialog back.
            dialogCallBack.callBack();
        } else {
            show();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sure) {
            rateMyApplication(getContext());
        }
        dialogCallBack.callBack();
        cancel();
    }

    private void rateMyApplication(Context mContext) {
        // Only the rating button sets the flag, so "later" leaves it unset and the prompt shows
        // again on the next construction.
        preferences.edit().putBoolean("rate", true).apply();
        OtherUntil.rateMyApplication(mContext);
    }

    public boolean checkRated() {
        return preferences.getBoolean("rate", false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
