/*
 * Lists the device's videos for selection inside ActivityChooseFile, which owns the shared
 * arrFileChoose list. A background task reads the videos; then, on the UI thread, each video whose
 * uri already appears in arrFileChoose is pre-checked, the list is shown and the select-all icon
 * is synced. Row taps and the select-all button flip checked flags in arrVideo, pass the affected
 * items to activity.changeItem and redraw the list. checkFull and flagChooseFull keep the icon in
 * step with whether every video is checked.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldebex.sharefile.ActivityChooseFile;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.adapter.AdapterVideo;
import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.item.ItemMedia;
import com.beldebex.sharefile.until.ReadFile;

import java.util.ArrayList;

public class FragmentVideo extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate, so it holds the host activity for the whole view lifecycle; the cast throws
     * ClassCastException under any other host.
     */
    private ActivityChooseFile activity;
    private ListView lvVideo;
    private ImageView imChooseAll;
    private ArrayList<ItemMedia> arrVideo;
    /**
     * True only when every video in arrVideo is checked; it decides which branch the select-all
     * button takes.
     */
    private boolean flagChooseFull;
    private AdapterVideo adapterVideo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ActivityChooseFile) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvVideo = view.findViewById(R.id.lv_video);
        lvVideo.setOnItemClickListener(this);
        new AsyncTaskLoadVideo() {
            @Override
            protected void onPostExecute(ArrayList<ItemMedia> itemVideos) {
                // Runs on the UI thread; the list is never null because getAllVideo always returns
                // one, and an empty one shows a total of 0.
                super.onPostExecute(itemVideos);
                ((TextView) view.findViewById(R.id.tv_total_video)).setText(String.valueOf(itemVideos.size()));
                arrVideo = new ArrayList<>(itemVideos);
                // Matches by uri string against every chosen file, so videos chosen earlier show
                // as checked; 2 chosen files and 50 videos cost 100 comparisons.
                for (ItemFile itemFile : activity.arrFileChoose) {
                    for (ItemMedia itemVideo : arrVideo) {
                        if (itemFile.getUri().equals(itemVideo.getUri()))
                            itemVideo.setChecked(true);
                    }
                }
                adapterVideo = new AdapterVideo(activity, R.layout.item_video, arrVideo);
                lvVideo.setAdapter(adapterVideo);
                // With no videos the loop in checkFull never finds an unchecked item, so the icon
                // shows as on.
                checkFull();
            }
        }.execute();

        imChooseAll = view.findViewById(R.id.im_sel_all);
        imChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to select until the videos have loaded.
                if (arrVideo == null)
                    return;
                if (!flagChooseFull) {
                    for (ItemMedia i : arrVideo) {
                        if (!i.isChecked())
                            i.setChecked(true);
                    }
                    adapterVideo.notifyDataSetChanged();
                    // Only videos whose uri is not yet in arrFileChoose are passed to changeItem,
                    // so already chosen ones are not handed over a second time.
                    for (ItemMedia itemVideo : arrVideo) {
                        boolean flag = true;
                        for (ItemFile itemFile : activity.arrFileChoose) {
                            if (itemVideo.getUri().equals(itemFile.getUri())) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag)
                            activity.changeItem(itemVideo);
                    }
                    flagChooseFull = true;
                    setImageChooseAll();
                } else {
                    for (ItemMedia i : arrVideo) {
                        i.setChecked(false);
                    }
                    adapterVideo.notifyDataSetChanged();
                    flagChooseFull = false;
                    setImageChooseAll();
                    // Here every video is passed to changeItem, whether or not it was chosen
                    // before.
                    for (ItemMedia itemVideo : arrVideo)
                        activity.changeItem(itemVideo);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        arrVideo.get(i).setChecked(!arrVideo.get(i).isChecked());
        activity.changeItem(arrVideo.get(i));
        adapterVideo.notifyDataSetChanged();
        checkFull();
    }

    /**
     * Stops at the first unchecked video: with 3 videos and one unchecked, the flag is cleared
     * there; only a full pass sets it.
     */
    private void checkFull() {
        for (ItemMedia itemMedia : arrVideo) {
            if (!itemMedia.isChecked()) {
                flagChooseFull = false;
                setImageChooseAll();
                return;
            }
        }
        flagChooseFull = true;
        setImageChooseAll();
    }

    private void setImageChooseAll() {
        if (flagChooseFull)
            imChooseAll.setImageResource(R.drawable.check_on);
        else
            imChooseAll.setImageResource(R.drawable.check_off);
    }


    private class AsyncTaskLoadVideo extends AsyncTask<Void, Void, ArrayList<ItemMedia>> {

        @Override
        protected ArrayList<ItemMedia> doInBackground(Void... voids) {
            return ReadFile.getAllVideo(activity);
        }
    }
}
