/*
 * Stand-in for the maker's own library com.home.lib, which no registry serves: a plain placeholder
 * with only what the app calls.
 */
package com.home.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The background service the home screen starts; it only runs. */
public class ServiceLove extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
