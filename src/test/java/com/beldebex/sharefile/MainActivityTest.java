/*
 * Drives MainActivity under Robolectric and checks what a user sees and what it saves: the stored
 * account name, the ServiceLove start, the drawer, a banner that appears only once an ad item is
 * stored, renaming, the rate-then-exit flow and picking an avatar through
 * ActivityPickAndCropImage. Each check launches a fresh activity with launch(), then inspects
 * views, recorded intents and dialogs through Robolectric shadows. SharedController sits on the
 * same Application, so tests seed values before a launch and read back what the activity stored.
 */
package com.beldebex.sharefile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldebex.sharefile.store.SharedController;
import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same Application as the activity, so a name written here before launch is the
     * one the home screen must show, and what the activity saves can be read back.
     */
    private final SharedController shared = new SharedController(app);

    private MainActivity launch() {
        // setup() drives the activity through create, start and resume, so views are laid out and
        // click listeners set before any click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper two seconds of fake time, so work the activity posted
        // with a delay has run before the test looks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsStoredNameStartsServiceAnimatesAndAddsBannerOnlyForAdItem() {
        shared.putNameAcc("Alice");
        MainActivity home = launch();
        assertEquals("Alice", text(home, R.id.tv_acc));
        assertEquals("Share file", text(home, R.id.tv_app));
        // getNextStartedService pops the oldest recorded service start, so ServiceLove must be the
        // first service started.
        assertEquals(ServiceLove.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        RelativeLayout rl = home.findViewById(R.id.rl);
        // With no ad item stored, the last child of rl is not an AdView; the second launch below
        // checks the opposite.
        assertFalse(rl.getChildAt(rl.getChildCount() - 1) instanceof AdView);
        DrawerLayout drawer = home.findViewById(R.id.dl);
        home.findViewById(R.id.ll_draw_layout).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the slide settles on the next frame's draw
        shadowOf(getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // The ShareUntil stub returns an ItemAdm only when both bn and fu are non-null under
        // share_until; commit() writes them before the next launch reads them.
        app.getSharedPreferences("share_until", 0).edit().putString("bn", "unit").putString("fu", "unit").commit();
        rl = launch().findViewById(R.id.rl);
        assertTrue(rl.getChildAt(rl.getChildCount() - 1) instanceof AdView);
    }

    /**
     * Opens the rename dialog, types name and presses OK; the dialog must close even for an empty
     * name.
     */
    private void rename(MainActivity home, String name) {
        home.findViewById(R.id.tv_set_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_name)).setText(name);
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changeNameSavesAndShowsItAndIgnoresAnEmptyName() {
        MainActivity home = launch();
        rename(home, "Bob");
        assertEquals("Bob", text(home, R.id.tv_acc));
        assertEquals("Bob", shared.getNameAcc());
        // An empty name still closes the dialog but changes neither the label nor the stored name.
        rename(home, "");
        assertEquals("Bob", text(home, R.id.tv_acc));
        assertEquals("Bob", shared.getNameAcc());
    }

    @Test
    public void rateOpensStoreAndBackAsksUntilSureIsChosen() {
        MainActivity home = launch();
        home.findViewById(R.id.tv_rate).performClick();
        // Popping this intent clears it, so the later getNextStartedActivity sees only what
        // tv_sure starts.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beldebex.sharefile", store.getDataString());

        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(home.isFinishing());
        rate.findViewById(R.id.tv_sure).performClick();
        assertTrue(home.isFinishing());
        assertEquals(store.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());

        MainActivity again = launch();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // No new dialog appeared on this launch, since the latest is still the earlier one:
        // choosing sure is remembered across launches.
        assertTrue(ShadowDialog.getLatestDialog() == rate);
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * NATIVE graphics gives real bitmap encoding, decoding and scaling, which the pixel checks
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsCroppedToACentredSquareStoredAndShownAndACancelKeepsIt() throws Exception {
        // 60 x 20: red, green in the middle square, blue
        Bitmap photo = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 0–19 are red, 20–39 green, 40–59 blue; a centred 20 x 20 square starts at (60 -
        // 20) / 2 = 20, so it is all green.
        for (int x = 20; x < 60; x++)
            for (int y = 0; y < 20; y++)
                photo.setPixel(x, y, x < 40 ? Color.GREEN : Color.BLUE);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixels decode back exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainActivity home = launch();
        pickAvatar(home, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String path = shared.getAvatarAcc();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // Green at both corners shows the crop took exactly columns 20–39: shifted one column
        // either way, a corner would be red or blue.
        assertEquals(Color.GREEN, saved.getPixel(0, 0));
        assertEquals(Color.GREEN, saved.getPixel(19, 19));
        assertEquals(Color.GREEN, centre(home.findViewById(R.id.im_acc)));
        assertEquals(Color.GREEN, centre(home.findViewById(R.id.im_toolbar_acc)));

        pickAvatar(home, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves the stored path untouched, and a fresh launch still loads the
        // green avatar from it.
        assertEquals(path, shared.getAvatarAcc());
        assertEquals(Color.GREEN, centre(launch().findViewById(R.id.im_toolbar_acc)));
        // ActivityReceiver shows the same avatar; create() alone fills centerImage, and destroy()
        // releases the activity afterwards.
        ActivityController<ActivityReceiver> receiver = Robolectric.buildActivity(ActivityReceiver.class).create();
        assertEquals(Color.GREEN, centre(receiver.get().findViewById(R.id.centerImage)));
        receiver.destroy();
    }

    private void pickAvatar(MainActivity home, int pickResult, Intent picked) {
        home.findViewById(R.id.tv_set_avatar).performClick();
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPickAndCropImage.class.getName(), crop.getComponent().getClassName());
        ActivityPickAndCropImage cropper = Robolectric.buildActivity(ActivityPickAndCropImage.class, crop).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        // receiveResult matches the pending request by its intent, so the very intent the cropper
        // started must be passed.
        shadowOf(cropper).receiveResult(picker.intent, pickResult, picked);
        assertTrue(cropper.isFinishing());
        assertEquals(pickResult, shadowOf(cropper).getResultCode());
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
