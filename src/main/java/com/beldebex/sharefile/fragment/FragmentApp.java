/*
 * Lists launcher activities in a four-column grid so they can be chosen. A background task builds
 * an ItemApp for each one with label, package, icon and APK size. On completion it shows the
 * count, marks entries whose package matches a file already in the activity's arrFileChoose, and
 * sets the adapter. A tap toggles the entry and reports a new ItemFile of type "app" to the
 * activity's changeItem. The host activity must be an ActivityChooseFile.
 */
package com.beldebex.sharefile.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.beldebex.sharefile.adapter.AdapterApp;
import com.beldebex.sharefile.item.ItemApp;
import com.beldebex.sharefile.item.ItemFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentApp extends Fragment implements AdapterView.OnItemClickListener {
    private ArrayList<ItemApp> arrApp;
    private AdapterApp adapterApp;
    private GridView gvApp;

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
        // Reuses the image fragment's layout, hence the gv_image and tv_total_image ids below.
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gvApp = view.findViewById(R.id.gv_image);
        gvApp.setNumColumns(4);
        gvApp.setOnItemClickListener(this);

        new AsyncTaskLoadAllApp() {
            @Override
            protected void onPostExecute(ArrayList<ItemApp> itemApps) {
                super.onPostExecute(itemApps);
                ((TextView) view.findViewById(R.id.tv_total_image)).setText(String.valueOf(itemApps.size()));
                arrApp = new ArrayList<>(itemApps);
                // Marks by package, so every entry of a chosen package is checked; the cost is
                // chosen files times apps.
                for (ItemFile itemFile : activity.arrFileChoose) {
                    for (ItemApp itemApp : arrApp) {
                        if (itemFile.getPack().equals(itemApp.getPkg())) {
                            itemApp.setChoose(true);
                        }
                    }
                }

                adapterApp = new AdapterApp(activity, R.layout.item_app, arrApp);
                gvApp.setAdapter(adapterApp);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        arrApp.get(i).setChoose(!arrApp.get(i).isChoose());
        ItemApp itemApp = arrApp.get(i);
        // A new ItemFile is built on each tap from the toggled app, after its flag has flipped.
        ItemFile itemFile = new ItemFile(itemApp.getPkg(),"",itemApp.getName(), itemApp.getSize(),false,"app");
        activity.changeItem(itemFile);
        // Redraws so the grid shows the new check state.
        adapterApp.notifyDataSetChanged();
    }

    private class AsyncTaskLoadAllApp extends AsyncTask<Void, Void, ArrayList<ItemApp>> {
        /**
         * Read when the task is constructed on the main thread, while the fragment still has a
         * context.
         */
        private PackageManager manager = getContext().getPackageManager();

        @Override
        protected ArrayList<ItemApp> doInBackground(Void... voids) {
            ArrayList<ItemApp> arrApps = new ArrayList<>();
            // Matches only activities with a launcher entry, so apps without one are left out.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : resolveInfos) {

                Drawable icon = info.activityInfo.loadIcon(manager);
                // Icons wider than 144 px are drawn at 144×144 to bound memory, whatever kind of
                // drawable they are.
                if (icon.getMinimumWidth() > 144)
                    icon = resize(icon);
                // Stays 0 when the package cannot be found.
                long size = 0;
                try {
                    size = getApkSize(info.activityInfo.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ItemApp itemApp = new ItemApp(info.loadLabel(manager).toString(),
                        info.activityInfo.packageName, icon, size, false);
                arrApps.add(itemApp);
            }
            return arrApps;
        }

        private long getApkSize(String packageName) throws PackageManager.NameNotFoundException {
            // Length of the base APK file only.
            return new File(manager.getApplicationInfo(packageName, 0).publicSourceDir).length();
        }

        private Drawable resize(Drawable image) {
            // Draws the icon into a 144 by 144 bitmap, so a non-square icon is stretched to a
            // square.
            Bitmap bitmapResized = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
            image.setBounds(0, 0, 144, 144);
            image.draw(new Canvas(bitmapResized));
            // Uses the activity's resources so the bitmap gets the display density.
            return new BitmapDrawable(activity.getResources(), bitmapResized);
        }
    }
}
