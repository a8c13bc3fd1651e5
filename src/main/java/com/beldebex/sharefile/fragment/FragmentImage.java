/*
 * Shows images in a grid for choosing, in the same way as the audio list. A background task reads
 * them with ReadFile.getAllImage. On completion the list is copied, the count shown, items whose
 * URI matches a file in the activity's arrFileChoose checked, and the adapter set. A tap toggles
 * the image and hands that same ItemFile to the activity's changeItem. The host must be an
 * ActivityChooseFile.
 */
package com.beldebex.sharefile.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.beldebex.sharefile.ActivityChooseFile;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.adapter.AdapterImage;
import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.until.ReadFile;

import java.util.ArrayList;

public class FragmentImage extends Fragment implements AdapterView.OnItemClickListener {
    private ArrayList<ItemFile> arrImage;
    private AdapterImage adapterImage;
    private GridView gvImage;

    private ActivityChooseFile activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host.
        activity = (ActivityChooseFile) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gvImage = view.findViewById(R.id.gv_image);
        gvImage.setOnItemClickListener(this);
        new AsyncTaskLoadImage() {
            @Override
            protected void onPostExecute(ArrayList<ItemFile> itemFiles) {
                super.onPostExecute(itemFiles);
                arrImage = new ArrayList<>(itemFiles);
                ((TextView) view.findViewById(R.id.tv_total_image)).setText(String.valueOf(itemFiles.size()));
                for (ItemFile itemFile : activity.arrFileChoose) {
                    // Stops at the first match, so if two images share a URI, only the first is
                    // checked for each chosen file.
                    for (int i = 0; i < arrImage.size(); i++) {
                        if (itemFile.getUri().equals(arrImage.get(i).getUri())) {
                            arrImage.get(i).setChecked(true);
                            break;
                        }
                    }
                }

                adapterImage = new AdapterImage(activity, R.layout.item_image, arrImage);
                gvImage.setAdapter(adapterImage);
            }
        }.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // arrImage and adapterImage stay null until loading ends, which is when the grid first
        // gets items to tap.
        arrImage.get(i).setChecked(!arrImage.get(i).isChecked());
        // Passes the item itself, already toggled, so the activity sees its new checked state.
        activity.changeItem(arrImage.get(i));
        adapterImage.notifyDataSetChanged();
    }

    private class AsyncTaskLoadImage extends AsyncTask<Void, Void, ArrayList<ItemFile>> {
        @Override
        protected ArrayList<ItemFile> doInBackground(Void... voids) {
            // Runs on a worker thread, through the activity, which stays set after the fragment
            // is detached.
            return ReadFile.getAllImage(activity);
        }
    }
}
