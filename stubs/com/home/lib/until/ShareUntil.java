/*
 * Stand-in for the maker's own library com.home.lib, which no registry serves: a plain placeholder
 * with only what the app calls.
 */
package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.home.lib.item.ItemAdm;

/** Hands the ad item stored on the device, or null when none is stored. */
public class ShareUntil {
    private final SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("share_until", Context.MODE_PRIVATE);
    }

    public ItemAdm getItem() {
        String bn = preferences.getString("bn", null);
        String fu = preferences.getString("fu", null);
        if (bn == null || fu == null) {
            return null;
        }
        return new ItemAdm(bn, fu);
    }
}
