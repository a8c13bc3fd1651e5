/*
 * Keeps the account name and avatar path in the private PREFERENCES file; writes apply
 * asynchronously, and reads fall back to My name or null.
 */
package com.beldebex.sharefile.store;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedController {
    private SharedPreferences preferences;

    public SharedController(Context context) {
        preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }


    public void putNameAcc(String name) {
        preferences.edit().putString("name", name).apply();
    }

    public String getNameAcc() {
        return preferences.getString("name", "My name");
    }

    public void putAvatarAcc(String path) {
        // The key is spelled acvatar, and getAvatarAcc reads with the same spelling.
        preferences.edit().putString("acvatar", path).apply();
    }

    public String getAvatarAcc() {
        return preferences.getString("acvatar", null);
    }


}
