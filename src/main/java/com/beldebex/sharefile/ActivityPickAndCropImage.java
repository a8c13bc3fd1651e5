/*
 * Picks, crops and saves an image in one short-lived screen. onCreate launches the system content
 * picker for any image type, and onActivityResult does the rest in order: it decodes the returned
 * content, cuts the largest centred square out of it, writes that square as a PNG in the app's
 * files directory and finishes. Because the cancelled result is set before any of these steps, the
 * caller gets the path only when every step succeeds.
 */
package com.beldebex.sharefile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image with the system's picker, crops it to a centred square and saves it
 * in the app's own storage. Returns RESULT_OK with the saved file's path under "data", or
 * RESULT_CANCELED when nothing was picked.
 */
public class ActivityPickAndCropImage extends Activity {
    /**
     * Request code that onActivityResult checks, so a result from any other request is never
     * treated as a picked image.
     */
    private static final int RESULT_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; a recreated activity has already launched the picker, and its
        // result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled is set first, so a failed decode, a null bitmap or an IOException all end as
        // RESULT_CANCELED; only the success path replaces it.
        setResult(RESULT_CANCELED);
        if (requestCode == RESULT_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if (bitmap != null) {
                    // Centred square crop, for example on a 400x300 image: side is 300, the x
                    // offset is (400-300)/2 = 50 and the y offset is 0.
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                            (bitmap.getHeight() - side) / 2, side, side);
                    // The millisecond timestamp gives each save a new name, so earlier avatars are
                    // not overwritten.
                    File file = new File(getFilesDir(), "avatar_" + System.currentTimeMillis() + ".png");
                    FileOutputStream fos = new FileOutputStream(file);
                    square.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    setResult(RESULT_OK, new Intent().putExtra("data", file.getPath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, so the caller always gets a result.
        finish();
    }
}
