package com.beldebex.sharefile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.beldebex.sharefile.item.ItemFile;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Sender and receiver in one run, talking over a socket on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private final File share = new File(storage, "Share file");
    private ActivityController<ActivityReceiver> receiver;

    private ActivityReceiver receive() throws InterruptedException {
        receiver = Robolectric.buildActivity(ActivityReceiver.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100; i++) { // the server socket opens on its own thread
            // Up to 100 connects 50 ms apart, about five seconds; if none succeeds the loop ends
            // silently and a later wait fails.
            try (Socket probe = new Socket("127.0.0.1", 1119)) {
                break;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        return receiver.get();
    }

    @After
    public void closeReceiver() {
        if (receiver != null)
            receiver.pause().stop().destroy();
    }

    /**
     * Polls up to 200 times 50 ms apart, about ten seconds, idling the main looper each round so
     * posted UI updates land; the final assert fails the test if done never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File file(String path, int size) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes content repeatable: two files of 100 bytes get identical
        // bytes.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The radio is on the network ssid; with news, it also says that it has just connected. */
    private static void onNetwork(String ssid, boolean news) {
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Sets what WifiManager reports as the current connection, carrying ssid.
        shadowOf(wifi).setConnectionInfo(connected);
        if (news) {
            NetworkInfo state = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // The network-state broadcast carries a connected Wi-Fi NetworkInfo; three seconds of
            // idling lets its receivers and delayed work run.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, state));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    /** Starts the send screen as ActivityChooseFile does, for the receiver SF_HN_Ann. */
    private static ActivitySent open(ItemFile... files) {
        // key_ssid matches the network onNetwork fakes, and the file list goes in as a Gson JSON
        // array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySent.class)
                .putExtra("key_ssid", "SF_HN_Ann").putExtra("key_arr_file", new Gson().toJson(Arrays.asList(files)));
        return Robolectric.buildActivity(ActivitySent.class, intent).setup().get();
    }

    /** Sends from the screen opened already on the receiver's network. */
    private ActivitySent send(ItemFile... files) throws InterruptedException {
        // No broadcast: the network is already set when the screen opens.
        onNetwork("SF_HN_Ann", false);
        final ActivitySent sent = open(files);
        // The label reads complete when sending ends, even when every file failed, as the test
        // with nothing listening shows.
        waitFor(() -> text(sent, R.id.tv_file_sent).equals("complete"));
        return sent;
    }

    private static File only(File folder) {
        // listFiles gives null for a missing folder, so that case fails with a
        // NullPointerException rather than the count assert.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void imageAudioAndAppArriveWholeInTheirFolders() throws Exception {
        final ActivityReceiver receiving = receive();
        File photo = file("DCIM/photo.jpg", 5000), song = file("Music/song.mp3", 3000);
        File apk = ActivityChooseFileTest.installLauncherApp("com.example.game", "Game");
        // The app item is named by its package with an empty path; the audio item's name has no
        // extension.
        ActivitySent sent = send(new ItemFile("", photo.getPath(), "photo.jpg", photo.length(), false, ItemFile.IMAGE),
                new ItemFile("", song.getPath(), "song", song.length(), false, ItemFile.AUDIO),
                new ItemFile("com.example.game", "", "Game", apk.length(), false, ItemFile.APP));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.rl_complete).getVisibility());
        waitFor(() -> text(receiving, R.id.tv_receiver_count).equals("Complete"));

        File image = only(new File(share, "image"));
        assertTrue(image.getName().endsWith("photo.jpg"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(image.toPath()));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(only(new File(share, "audio")).toPath()));
        // The app arrives as a folder holding com.example.game.apk with the installed package's
        // exact bytes.
        File unzipped = only(new File(share, "app"));
        assertTrue(unzipped.isDirectory());
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(unzipped, "com.example.game.apk").toPath()));
    }

    @Test
    public void withNothingListeningEachFileFailsInTurnAndTheScreenStillEnds() throws Exception {
        File photo = file("DCIM/photo.jpg", 100), song = file("Music/song.mp3", 100);
        // No receive() here, so nothing listens on 1119: each file's send fails, yet the screen
        // still reaches rl_complete.
        ActivitySent sent = send(new ItemFile("", photo.getPath(), "photo.jpg", 100, false, ItemFile.IMAGE),
                new ItemFile("", song.getPath(), "song", 100, false, ItemFile.AUDIO));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.rl_complete).getVisibility());
    }

    @Test
    public void joiningTheReceiversNetworkSendsOnceHoweverOftenItIsReported() throws Exception {
        final ActivityReceiver receiving = receive();
        File photo = file("DCIM/photo.jpg", 100);
        // Opened before the network is set, so only the broadcast from onNetwork can start the
        // send.
        final ActivitySent sent = open(new ItemFile("", photo.getPath(), "photo.jpg", 100, false, ItemFile.IMAGE));
        onNetwork("SF_HN_Ann", true);
        waitFor(() -> text(sent, R.id.tv_file_sent).equals("complete"));
        // A second connected report after completion must not resend; only() below proves a single
        // image arrived.
        onNetwork("SF_HN_Ann", true);
        waitFor(() -> text(receiving, R.id.tv_receiver_count).equals("Complete"));
        only(new File(share, "image"));
    }

    /**
     * Speaks the receiver's format on a fresh connection: two writeUTF strings (a two-byte length,
     * then modified UTF-8), the int total that the receiver shows as the batch size, then raw
     * bytes with no length before them, ending when the socket closes.
     */
    private static void push(String folder, String name, int total, byte[] bytes) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 1119)) {
            DataOutputStream os = new DataOutputStream(socket.getOutputStream());
            os.writeUTF(folder);
            os.writeUTF(name);
            os.writeInt(total);
            os.write(bytes);
        }
    }

    @Test
    public void aNameOrFolderThatLeavesTheShareFolderIsRefused() throws Exception {
        final ActivityReceiver receiving = receive();
        // Resolved from Share file/image, /../../../escape.txt climbs to the parent of storage,
        // and so does folder ../.. from Share file; both must be dropped while fine.txt still
        // lands.
        push("image", "/../../../escape.txt", 1, new byte[]{1});
        push("../..", "escape.txt", 1, new byte[]{2});
        push("image", "fine.txt", 1, new byte[]{3});
        waitFor(() -> text(receiving, R.id.tv_receiver_count).equals("Complete"));
        assertTrue(only(new File(share, "image")).getName().endsWith("fine.txt"));
        // Walking from storage's parent covers the very folder both escapes would reach.
        try (Stream<Path> all = Files.walk(storage.getParentFile().toPath())) {
            assertFalse(all.anyMatch(path -> path.toString().contains("escape")));
        }
    }

    @Test
    public void afterCompleteIsTappedTheNextSendersFilesCountFromOne() throws Exception {
        final ActivityReceiver receiving = receive();
        push("image", "first.txt", 1, new byte[]{1});
        waitFor(() -> text(receiving, R.id.tv_receiver_count).equals("Complete"));
        // Five seconds of idling on each side of the tap lets delayed work from Complete and from
        // the tap finish first.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        receiving.findViewById(R.id.tv_complete).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        push("image", "second.txt", 2, new byte[]{2});
        // With total 2, 1/2 shows the count restarted from one rather than carrying on from the
        // first sender.
        waitFor(() -> text(receiving, R.id.tv_receiver_count).equals("Receiver: 1/2"));
        assertEquals(View.GONE, receiving.findViewById(R.id.rl_complete).getVisibility());
    }
}
