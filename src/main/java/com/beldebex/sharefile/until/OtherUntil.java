/*
 * Stateless static helpers for animation, a store link, human-readable sizes and times, and
 * creating folders. Nothing is kept between calls, so callers need no set-up and no call order;
 * each method works only from its arguments and the context it is given.
 */
package com.beldebex.sharefile.until;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.util.Locale;

public class OtherUntil {

    /**
     * Plays the animation on the view; animEnd, when given, is called once it ends.
     */
    public static void startAnim(Techniques techniques, View view, final AnimEnd animEnd) {
        // Every animation runs for 700 ms; the end callback is wired in whether or not animEnd is
        // given, and a null one is simply skipped.
        YoYo.with(techniques).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                if (animEnd != null) {
                    animEnd.animEnd();
                }
            }
        }).playOn(view);
    }

    public static void rateMyApplication(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * One turn about the view's centre every duration ms, for as long as the view keeps it.
     */
    public static Animation animRotate(int duration) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    /**
     * A byte count as a readable size, for example 1536 gives "1.5 KB".
     */
    public static String longToSize(long size) {
        // Below 1024 the count is shown whole, with no decimal, for example "900 B".
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the unit is TB. 1536 becomes 1.5 after
        // one pass, moving unit from -1 to 0 (KB). The early return guarantees at least one pass,
        // so unit is never -1 at the format.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Seconds as m:ss, or h:mm:ss from an hour on; 185 gives "3:05".
     */
    public static String longToTime(long seconds) {
        // For example, 3725 gives h = 1, m = 125 / 60 = 2 and s = 5, so the result is "1:02:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    public static void createFolder(String path) {
        File folder = new File(path);
        // mkdirs also creates any missing parent folders along the path.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public interface AnimEnd {
        void animEnd();
    }
}
