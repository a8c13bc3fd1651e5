/*
 * Lists audio items in a ListView for choosing. A background task reads them with
 * ReadFile.getAllAudio. On completion it copies the list, checks each item whose URI matches a
 * file already in the activity's arrFileChoose, shows the count and sets the adapter. A tap
 * toggles the item and hands that same ItemMedia to the activity's changeItem. The host activity
 * must be an ActivityChooseFile.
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
import android.widget.ListView;

import com.beldebex.sharefile.ActivityChooseFile;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.adapter.AdapterAudio;
import com.beldebex.sharefile.custom.TextViewCustom;
import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.item.ItemMedia;
import com.beldebex.sharefile.until.ReadFile;

import java.util.ArrayList;

public class FragmentAudio extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lvAudio;
    private ArrayList<ItemMedia> arrAudio;
    private AdapterAudio adapterAudio;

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
        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvAudio = view.findViewById(R.id.lv_audio);
        lvAudio.setOnItemClickListener(this);
        new LoadAllAudio() {
            @Override
            protected void onPostExecute(ArrayList<ItemMedia> itemMedias) {
                super.onPostExecute(itemMedias);
                // A copy, so the list the adapter holds is separate from the one the task
                // returned.
                arrAudio = new ArrayList<>(itemMedias);

                for (ItemFile itemFile : activity.arrFileChoose) {
                    for (ItemMedia itemMedia : arrAudio) {
                        // There is no break, so every audio item with a matching URI is checked,
                        // not just the first.
                        if (itemFile.getUri().equals(itemMedia.getUri())) {
                            itemMedia.setChecked(true);
                        }
                    }
                }

                ((TextViewCustom) view.findViewById(R.id.tv_total_audio)).setText(String.valueOf(itemMedias.size()));
                adapterAudio = new AdapterAudio(activity, R.layout.item_audio, arrAudio);
                lvAudio.setAdapter(adapterAudio);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // arrAudio and adapterAudio are null until the load finishes, but no rows exist to be
        // tapped before then.
        arrAudio.get(i).setChecked(!arrAudio.get(i).isChecked());
        // Passes the item itself, so the activity holds the same object the list shows.
        activity.changeItem(arrAudio.get(i));
        adapterAudio.notifyDataSetChanged();
    }

    private class LoadAllAudio extends AsyncTask<Void, Void, ArrayList<ItemMedia>> {

        @Override
        protected ArrayList<ItemMedia> doInBackground(Void... voids) {
            // Runs on a worker thread, through the activity, which stays set after the fragment
            // is detached.
            return ReadFile.getAllAudio(activity);
        }
    }
}
