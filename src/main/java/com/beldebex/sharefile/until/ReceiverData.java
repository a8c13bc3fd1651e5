/*
 * Receives files over TCP and stores them under the Share file folder on external storage, with
 * one subfolder per ItemFile type. startReceiver starts a listener thread that accepts connections
 * on MyConst.PORT and gives each socket its own FileTxThread. stopReceiver clears running and
 * closes the server socket to end that loop. Each transfer writes one file and, for the app
 * folder, extracts it. The outcome then goes to the TransferListener through transfer on the UI
 * thread.
 */
package com.beldebex.sharefile.until;

import android.app.Activity;
import android.os.Environment;

import com.beldebex.sharefile.contans.MyConst;
import com.beldebex.sharefile.item.ItemFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReceiverData {
    /**
     * Written by the caller of stopReceiver and read by the listener thread, hence volatile.
     */
    private volatile boolean running = true;
    private Activity activity;
    private TransferListener transferListener;
    private volatile ServerSocket serverSocket;

    public ReceiverData(Activity activity, TransferListener transferListener) {
        this.activity = activity;
        this.transferListener = transferListener;
        initFolder();
    }

    private void initFolder() {
        String path = Environment.getExternalStorageDirectory() + "/Share file/";
        OtherUntil.createFolder(path + ItemFile.APP);
        OtherUntil.createFolder(path + ItemFile.AUDIO);
        OtherUntil.createFolder(path + ItemFile.FILE);
        OtherUntil.createFolder(path + ItemFile.IMAGE);
        OtherUntil.createFolder(path + ItemFile.VIDEO);
    }


    public void startReceiver() {
        new ServerSocketThread().start();
    }

    public void stopReceiver() {
        // The flag is cleared before the socket is closed, so the exception that interrupts accept
        // sees running as false and is not reported as an error.
        running = false;
        if (serverSocket != null)
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    private class ServerSocketThread extends Thread {
        @Override
        public void run() {
            Socket socket = null;
            try {
                serverSocket = new ServerSocket(MyConst.PORT);
                while (running) {
                    // Blocks until a client connects; closing serverSocket from stopReceiver makes
                    // this throw.
                    socket = serverSocket.accept();
                    new FileTxThread(socket).start();
                }
                // stopReceiver may have run before serverSocket was set.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                // stopReceiver closing the server socket is no transfer error.
                if (running)
                    transfer(false);
            } finally {
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                        transfer(false);
                    }
            }
        }
    }

    private class FileTxThread extends Thread {
        Socket socket;

        FileTxThread(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                byte[] bytes = new byte[1024];
                DataInputStream is = new DataInputStream(socket.getInputStream());
                // Wire order: a UTF folder name, a UTF file name, an int passed to totalFile, then
                // raw file bytes until the sender closes the stream. A folder of video resolves to
                // .../Share file/video.
                String folder = is.readUTF();
                String path = Environment.getExternalStorageDirectory() + "/Share file/" + folder;
                // The stored name is SF_HN, then the current millis, then the sent name, so a.mp4
                // received at millis 1000 becomes SF_HN1000a.mp4.
                File file = new File(path, "SF_HN" + System.currentTimeMillis() + is.readUTF());
                File base = new File(Environment.getExternalStorageDirectory(), "Share file");
                // Both paths are compared in canonical form, so a folder or name with .. that
                // leads out of Share file is rejected before any file is created.
                if (!isInside(base, new File(path)) || !isInside(base, file)) {
                    throw new IOException("Invalid file path");
                }
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    // This callback runs on the receiving thread, not through runOnUiThread like
                    // complete and error.
                    transferListener.totalFile(is.readInt());
                    int i = is.read(bytes, 0, bytes.length);
                    while (i != -1) {
                        try {
                            bos.write(bytes, 0, i);
                            i = is.read(bytes, 0, bytes.length);
                        } catch (IndexOutOfBoundsException e2) {
                            transfer(false);
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A broken connection leaves no partial file behind.
                    file.delete();
                    throw e;
                } finally {
                    // Closing the buffered stream flushes the last bytes and also closes fos.
                    bos.close();
                }
                socket.close();
                // App transfers arrive as an archive, which is extracted into a new millis-named
                // subfolder of the app folder and then deleted.
                if (folder.equals(ItemFile.APP)) {
                    unzip(file.getPath(), path + "/" + System.currentTimeMillis());
                    file.delete();
                }

                // Success is reported only after the file is written and, for apps, extracted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transfer(true);
                    }
                });
            } catch (IOException e) {
                transfer(false);
            } finally {
                try {
                    // Runs on every path, so the socket is closed even when reading or the path
                    // check throws.
                    socket.close();
                } catch (IOException e) {
                    transfer(false);
                }
            }
        }
    }

    /**
     * Compares canonical paths. With base /sdcard/Share file, the base itself and /sdcard/Share
     * file/video count as inside, but /sdcard/Share files does not, because a separator must
     * follow the base.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Extracts each entry of zipFile under location, creating folders as needed and overwriting
     * existing files. Any failure is wrapped in an IOException.
     */
    private void unzip(String zipFile, String location) throws IOException {
        int size;
        byte[] buffer = new byte[1024];
        try {
            // The trailing slash matters because entry names are joined to location by plain
            // concatenation.
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), 1024));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);
                    // skip entries that would end up outside the target folder
                    if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();

                        }
                    } else {
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fout = new BufferedOutputStream(out, 1024);
                        try {
                            while ((size = zin.read(buffer, 0, 1024)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        } finally {
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The caller then keeps the received archive and reports the failure.
            throw new IOException(e);
        }
    }

    /**
     * Posts complete or error to the UI thread, so listener callbacks can touch views while
     * transfer itself is called from worker threads.
     */
    private void transfer(boolean b) {
        if (b)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transferListener.complete();
                }
            });
        else
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transferListener.error();
                }
            });

    }

    /**
     * totalFile receives the int read before each file's bytes; complete and error arrive on the
     * UI thread through transfer.
     */
    public interface TransferListener {
        void totalFile(int size);

        void complete();

        void error();
    }
}
