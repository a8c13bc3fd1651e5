/*
 * Sets a font loaded from an asset file on the TextView in every constructor, so instances
 * inflated from XML and instances built in code both get it.
 */
package com.beldebex.sharefile.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {
    public TextViewCustom(Context context) {
        super(context);
        initText();
    }

    public TextViewCustom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public TextViewCustom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }


    private void initText() {
        // A new Typeface is read from the assets for each instance; nothing here caches it.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helvetica-neue-regular_0.ttf");
        setTypeface(typeface);
    }
}
