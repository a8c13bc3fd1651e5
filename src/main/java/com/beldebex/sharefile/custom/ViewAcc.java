/*
 * Vertical, horizontally centred layout built in code, with a square image sized by
 * R.dimen.size_acc above a small tinted text label. setImageAndName decodes a drawable resource
 * into the image, shows the name and keeps it for getNameAcc.
 */
package com.beldebex.sharefile.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldebex.sharefile.R;

public class ViewAcc extends LinearLayout {
    private ImageView imAcc;
    private TextViewCustom tvAcc;
    private String nameAcc;


    public ViewAcc(Context context) {
        super(context);
        init();
    }

    public ViewAcc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ViewAcc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imAcc = new ImageView(getContext());
        // getDimension returns pixels as a float, which is truncated here to int.
        int size = (int) getContext().getResources().getDimension(R.dimen.size_acc);
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(size, size);
        // The 5 px gap under the image is in raw pixels and is not scaled by density.
        paramsImage.setMargins(0, 0, 0, 5);
        imAcc.setLayoutParams(paramsImage);

        tvAcc = new TextViewCustom(getContext());
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvAcc.setLayoutParams(paramsText);
        // The single-argument setTextSize uses sp units.
        tvAcc.setTextSize(13);
        tvAcc.setTextColor(Color.parseColor("#B2DFDB"));

        // Adding the image first puts it above the label.
        addView(imAcc);
        addView(tvAcc);
    }

    public void setImageAndName(int idImage, String nameAcc) {
        this.nameAcc = nameAcc;
        imAcc.setImageBitmap(BitmapFactory.decodeResource(getResources(), idImage));
        tvAcc.setText(nameAcc);

    }

    /**
     * Null until setImageAndName has run.
     */
    public String getNameAcc() {
        return nameAcc;
    }
}
