/*
 * Robolectric tests for the file-chooser screen. setUp fills a fake MediaStore provider and the
 * package manager, runs AsyncTasks inline and starts the activity, so every list is loaded before
 * a test begins. The helpers move the pager to a tab, tap rows and read the shared selection
 * counter, so tests can check that taps toggle and that selections from all four tabs add up. One
 * test follows a send through the scan result to the send screen. Another queues the background
 * loads and runs them only after the screen is destroyed.
 */
package com.beldebex.sharefile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.beldebex.sharefile.item.ItemFile;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseFileTest {
    /**
     * Set afresh in setUp; the last test replaces it with its own instance.
     */
    private ActivityChooseFile activity;

    /** Rows for the MediaStore and one launcher app, as a phone would have them. */
    @Before
    public void setUp() throws Exception {
        // With the inline executor, each AsyncTask's background work runs as soon as it is
        // submitted, so the lists fill during setup.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registers Media under the "media" authority that MediaStore content URIs use, so the
        // activity's queries reach these tables.
        Robolectric.setupContentProvider(Media.class, "media");
        // Two videos give tv_total_video "2"; the second row, b.mp4, is the one the send test
        // picks.
        Media.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[][]{
                {"/sdcard/a.mp4", "a.mp4", 1000L, 65500L}, {"/sdcard/b.mp4", "b.mp4", 2000L, 3000L}},
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION);
        Media.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[][]{{"/sdcard/c.jpg", "c.jpg"}},
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME);
        // IS_MUSIC is 1 only for song, and the audio tab is expected to count just that row.
        Media.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Object[][]{
                {"/sdcard/song.mp3", "song", 185700L, 1, 4000L, 1L}, {"/sdcard/ring.ogg", "ring", 900L, 0, 10L, 1L}},
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID);
        installLauncherApp("com.example.game", "Game");
        installLauncherApp("com.example.clock", "Clock");
        // Clock gets a 192 px drawable that is not a BitmapDrawable, so the app list must cope
        // with such an icon; the test then checks only that clock is listed.
        GradientDrawable wideIcon = new GradientDrawable(); // not a bitmap, as adaptive and vector icons
        wideIcon.setSize(192, 192);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon("com.example.clock", wideIcon);
        activity = Robolectric.buildActivity(ActivityChooseFile.class).setup().get();
        // Runs the main-thread work posted by the loads before a test reads the views.
        shadowOf(getMainLooper()).idle();
    }

    /** The phone's MediaStore: the rows of each media table. */
    public static class Media extends ContentProvider {
        /**
         * Static and keyed by the exact content URI; rows replaces a table, and a table stays
         * until the next setUp replaces it.
         */
        private static final Map<Uri, MatrixCursor> tables = new HashMap<>();

        static void rows(Uri uri, Object[][] rows, String... columns) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows)
                cursor.addRow(row);
            tables.put(uri, cursor);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored, so every query gets the whole
            // table, and an unknown URI gets null.
            return tables.get(uri);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs a package with an APK file and a launcher activity; returns the APK. */
    static File installLauncherApp(String pack, String label) throws Exception {
        // The APK is a small text file in the cache dir; its path goes into publicSourceDir, the
        // field SentData.zipApk reads.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pack + ".apk");
        Files.write(apk.toPath(), ("APK of " + pack).getBytes());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pack;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pack;
        packageInfo.applicationInfo.sourceDir = packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pack;
        launcher.activityInfo.name = pack + ".Main";
        launcher.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        // Ties the label and package to the MAIN/LAUNCHER intent, so a query for launcher
        // activities returns this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return apk;
    }

    private View page(int position) {
        ViewPager pager = activity.findViewById(R.id.vp_file);
        // Selecting the page and idling lets the pager create that fragment before its view is
        // read.
        pager.setCurrentItem(position);
        shadowOf(getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private void tap(View page, int list, int position) {
        AbsListView view = page.findViewById(list);
        // performItemClick with a null view still calls the list's item click listener with this
        // position and id.
        view.performItemClick(null, position, position);
    }

    private String selected() {
        return ((TextView) activity.findViewById(R.id.tv_select)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheFilesAndTapsToggleTheSelection() {
        View video = page(0);
        assertEquals("2", text(video, R.id.tv_total_video));
        assertEquals("Selected: (0)", selected());
        // The same row tapped twice toggles back off; im_sel_all likewise selects all, then clears
        // all.
        tap(video, R.id.lv_video, 0);
        assertEquals("Selected: (1)", selected());
        tap(video, R.id.lv_video, 0);
        assertEquals("Selected: (0)", selected());
        video.findViewById(R.id.im_sel_all).performClick();
        assertEquals("Selected: (2)", selected());
        video.findViewById(R.id.im_sel_all).performClick();
        assertEquals("Selected: (0)", selected());

        View apps = page(1);
        AbsListView grid = apps.findViewById(R.id.gv_image);
        // Positions are found by package, because the grid's order is not asserted.
        int game = -1, clock = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            String pkg = ((com.beldebex.sharefile.item.ItemApp) grid.getItemAtPosition(i)).getPkg();
            game = pkg.equals("com.example.game") ? i : game;
            clock = pkg.equals("com.example.clock") ? i : clock;
        }
        // Clock must be listed despite its non-bitmap icon.
        assertTrue(clock >= 0);
        tap(apps, R.id.gv_image, game);
        assertEquals("Selected: (1)", selected());

        View images = page(2);
        assertEquals("1", text(images, R.id.tv_total_image));
        tap(images, R.id.gv_image, 0);
        View audio = page(3);
        assertEquals("1", text(audio, R.id.tv_total_audio)); // only rows that are music
        tap(audio, R.id.lv_audio, 0);
        // Selections persist across tabs: game, c.jpg and song make 3, and tapping game again
        // drops the count to 2.
        assertEquals("Selected: (3)", selected());
        tap(apps, R.id.gv_image, game);
        assertEquals("Selected: (2)", selected());
    }

    @Test
    public void sendNeedsAFileThenScansAndOpensTheSendScreenWithTheChosenFiles() {
        // With nothing selected, send only shows a toast and starts no activity.
        activity.findViewById(R.id.tv_sent).performClick();
        assertEquals("No files to send", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Row 1 is b.mp4, so b.mp4, not a.mp4, is the first file sent.
        tap(page(0), R.id.lv_video, 1);
        tap(page(3), R.id.lv_audio, 0);
        activity.findViewById(R.id.tv_sent).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityScan.class.getName(), scan.intent.getComponent().getClassName());
        // Answers the scan request as ActivityScan would, with RESULT_OK and the chosen network's
        // SSID; the chooser must then pass key_ssid on to ActivitySent.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("key_ssid", "SF_HN_Ann"));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySent.class.getName(), sent.getComponent().getClassName());
        assertEquals("SF_HN_Ann", sent.getStringExtra("key_ssid"));
        // The chosen files arrive as a Gson JSON array in key_arr_file; here the video comes
        // before the audio.
        ItemFile[] files = new Gson().fromJson(sent.getStringExtra("key_arr_file"), ItemFile[].class);
        assertEquals("/sdcard/b.mp4", files[0].getUri());
        assertEquals(ItemFile.VIDEO, files[0].getType());
        assertEquals("/sdcard/song.mp3", files[1].getUri());
        assertEquals(ItemFile.AUDIO, files[1].getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllBeforeTheVideosLoadAndLeavingWhileTheListsLoadAreHarmless() {
        List<Runnable> loads = new ArrayList<>();
        // Each submitted AsyncTask is queued in loads instead of running, so the lists stay empty
        // while the test acts.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ActivityChooseFile> screen = Robolectric.buildActivity(ActivityChooseFile.class).setup();
        activity = screen.get();
        // Select-all with no videos loaded must leave the count at 0.
        page(0).findViewById(R.id.im_sel_all).performClick();
        assertEquals("Selected: (0)", selected());
        page(3);
        // Destroys the screen while the loads are still pending.
        screen.pause().stop().destroy();
        // Four background loads were queued by then; running them after destroy and idling the
        // looper must not throw.
        assertEquals(4, loads.size());
        for (Runnable load : loads)
            load.run();
        shadowOf(getMainLooper()).idle();
    }
}
