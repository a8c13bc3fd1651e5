/*
 * Queries the Android media store for videos, music and images on external storage. Each row
 * becomes an ItemMedia or ItemFile with an empty pack and checked set to false. Every method walks
 * its cursor once and closes it. The returned list is empty, never null, when the query gives no
 * cursor or no rows.
 */
package com.beldebex.sharefile.until;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.item.ItemMedia;

import java.util.ArrayList;

public class ReadFile {
    public static ArrayList<ItemMedia> getAllVideo(Context context) {
        ArrayList<ItemMedia> arrVideo = new ArrayList<>();

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by position, so indexes 0 to 3 must stay in the projection's
                // order: path, display name, size, duration.
                ItemMedia itemMedia = new ItemMedia("",cursor.getString(0), cursor.getString(1), cursor.getLong(2), false, ItemFile.VIDEO, cursor.getLong(3));
                arrVideo.add(itemMedia);
            }
            cursor.close();
        }
        return arrVideo;
    }

    public static ArrayList<ItemMedia> getAllAudio(Context context) {
        ArrayList<ItemMedia> arrAudio = new ArrayList<>();
        String COLUMN[] = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMN, null, null, null);
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Columns are looked up by name here, so their order in COLUMN does not matter.
                String pathSong = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String titleSong = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                // Only rows flagged as music are kept; an entry with IS_MUSIC 0 is dropped.
                if (isMusic == 1) {
                    ItemMedia itemMedia = new ItemMedia("",pathSong, titleSong, size, false, ItemFile.AUDIO, duration);
                    arrAudio.add(itemMedia);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrAudio;
    }

    public static ArrayList<ItemFile> getAllImage(Context context) {
        ArrayList<ItemFile> arrImage = new ArrayList<>();
        String COLUMN[] = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,COLUMN,null,null,null);
        if (cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String path = cursor.getString(0);
                // Size is always 0 here because the query does not request a size column.
                ItemFile itemFile = new ItemFile("",path,cursor.getString(1),0,false,ItemFile.IMAGE);
                arrImage.add(itemFile);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrImage;
    }
}
