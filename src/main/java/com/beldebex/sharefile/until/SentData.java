/*
 * Streams one file per call over a new TCP socket on its own background thread. sentData first
 * resolves the file; for an app, zipApk builds a zip of the installed APK. It then writes a short
 * header with DataOutputStream, followed by the raw bytes. Progress, completion and failure reach
 * SentDataListener on the UI thread, and update posts only when the whole-number percent changes.
 * Calls are independent, each with its own thread and connection, so ordering and counting the
 * files of a transfer is left to the caller.
 */
package com.beldebex.sharefile.until;

import android.app.Activity;
import android.os.Environment;

import com.beldebex.sharefile.contans.MyConst;
import com.beldebex.sharefile.item.ItemFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends one file at a time to ReceiverData on the receiver's hotspot: the type (the receiver's
 * folder), the file's name, the number of files in the transfer, then the bytes.
 */
public class SentData {
    private Activity activity;
    private SentDataListener sentDataListener;

    /**
     * The activity is needed for runOnUiThread, so listener callbacks run on the main thread;
     * zipApk also reaches the package manager through it.
     */
    public SentData(Activity activity, SentDataListener sentDataListener) {
        this.activity = activity;
        this.sentDataListener = sentDataListener;
    }

    /**
     * Sends a media file by its path, or an "app" by its package as a zip of its APK.
     */
    public void sentData(final int total, final String uriOrPackage, final String type) {
        new Thread() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    // The type decides what uriOrPackage means: a package name for ItemFile.APP,
                    // otherwise a file path.
                    File file = type.equals(ItemFile.APP) ? zipApk(uriOrPackage) : new File(uriOrPackage);
                    // The receiver's address; a setting may point it at another host.
                    socket = new Socket(System.getProperty("sharefile.address", MyConst.ADDRESS), MyConst.PORT);
                    // Buffered so the small header writes and the 1 KB chunks leave in larger
                    // pieces; the flush before closing pushes out the last bytes.
                    DataOutputStream os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    // The receiving side must read in this order: two modified-UTF-8 strings, each
                    // prefixed with a 2-byte length, then a 4-byte big-endian int, then the bytes
                    // until the stream ends.
                    os.writeUTF(type);
                    os.writeUTF(file.getName());
                    os.writeInt(total);
                    InputStream is = new BufferedInputStream(new FileInputStream(file));
                    byte[] bytes = new byte[1024];
                    long length = file.length(), sent = 0;
                    int percent = -1;
                    int i;
                    while ((i = is.read(bytes)) != -1) {
                        os.write(bytes, 0, i);
                        sent += i;
                        // Reports only when the integer percent changes; for a 10240-byte file,
                        // each 1024-byte chunk adds 10, giving 10, 20 and so on up to 100. percent
                        // starts at -1, so the first chunk always reports, and an empty file never
                        // enters the loop, so a length of 0 is never divided by.
                        if (sent * 100 / length != percent) {
                            percent = (int) (sent * 100 / length);
                            update(percent);
                        }
                    }
                    is.close();
                    os.flush();
                    socket.close();
                    // complete is posted only after the socket has closed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sentDataListener.complete();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including in zipping or connecting, closes the socket if it was
                    // opened, then reports error on the UI thread.
                    try {
                        if (socket != null)
                            socket.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sentDataListener.error();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Each change posts its own Runnable, so the listener sees every percent in order on the main
     * thread.
     */
    private void update(final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sentDataListener.update(percent);
            }
        });
    }

    /**
     * Packs the package's APK into a zip under MyConst.FOLDER_ZIP, which the receiver unzips.
     */
    private File zipApk(String pack) throws Exception {
        // publicSourceDir is the installed APK's readable path; an unknown package throws
        // NameNotFoundException, which sentData turns into error().
        File apk = new File(activity.getPackageManager().getApplicationInfo(pack, 0).publicSourceDir);
        String folder = Environment.getExternalStorageDirectory() + "/" + MyConst.FOLDER_NAME + "/" + MyConst.FOLDER_ZIP;
        OtherUntil.createFolder(folder);
        // Named after the package, so sending the same app again overwrites the earlier zip.
        File zip = new File(folder, pack + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
        zos.putNextEntry(new ZipEntry(pack + ".apk"));
        InputStream is = new BufferedInputStream(new FileInputStream(apk));
        byte[] bytes = new byte[1024];
        int i;
        while ((i = is.read(bytes)) != -1) {
            zos.write(bytes, 0, i);
        }
        is.close();
        zos.closeEntry();
        // Closing the stream writes the zip's central directory; the file is a valid zip only
        // after this returns.
        zos.close();
        return zip;
    }

    public interface SentDataListener {
        void complete();

        void update(int i);

        void error();
    }
}
