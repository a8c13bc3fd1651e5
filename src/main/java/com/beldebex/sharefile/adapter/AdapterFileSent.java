/*
 * Shows the queue of ItemFile entries being sent, each row with a progress bar, a status icon and
 * a type-specific thumbnail. The adapter keeps one shared cursor: countFileSend marks the row that
 * is currently sending and progress holds that row's value. getView derives every row's state by
 * comparing its position against this cursor. Callers advance the queue through setProgressItem,
 * which updates both values and redraws the visible rows.
 */
package com.beldebex.sharefile.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.custom.ViewProgress;
import com.beldebex.sharefile.item.ItemFile;
import com.beldebex.sharefile.until.OtherUntil;

import java.util.List;

public class AdapterFileSent extends ArrayAdapter<ItemFile>{
    /**
     * Index of the row in progress; it starts at 0, so the first row shows as sending before any
     * update arrives.
     */
    private int countFileSend = 0;
    /**
     * Applies only to the row at countFileSend and is passed straight to setProgress.
     */
    private int progress;
    public AdapterFileSent(Context context, int resource, List<ItemFile> objects){
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_sent, parent, false);
            viewHolder.viewProgress = convertView.findViewById(R.id.view_progress_item_file);
            viewHolder.imFile = convertView.findViewById(R.id.im_item_file);
            viewHolder.imSending = convertView.findViewById(R.id.im_sending_item_file);
            viewHolder.tvFile = convertView.findViewById(R.id.tv_name_item_file);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ItemFile itemFile = getItem(position);
        if (itemFile != null){
            // items before countFileSend are done, the one at it is in progress, the rest are waiting
            if (position < countFileSend){
                viewHolder.viewProgress.setProgress(100);
                viewHolder.imSending.setImageResource(R.drawable.ic_complete);
                viewHolder.imSending.clearAnimation();
                viewHolder.tvFile.setSelected(false);
            }else if (position == countFileSend){
                viewHolder.viewProgress.setProgress(progress);
                viewHolder.imSending.setImageResource(R.drawable.ic_sending);
                // The rotation starts only if none is attached, so the frequent redraws from
                // progress updates do not restart it; the other branches clear it because a
                // recycled row may carry it over.
                if (viewHolder.imSending.getAnimation() == null){
                    viewHolder.imSending.startAnimation(OtherUntil.animRotate(500));
                }
                viewHolder.tvFile.setSelected(true);
            }else {
                viewHolder.viewProgress.setProgress(0);
                viewHolder.imSending.setImageResource(R.drawable.ic_sending);
                viewHolder.imSending.clearAnimation();
                viewHolder.tvFile.setSelected(false);
            }

            viewHolder.tvFile.setText(itemFile.getName());
            // A thumbnail still loading for a recycled row's previous item must not land on this one.
            Glide.clear(viewHolder.imFile);
            // A null type makes this String switch throw NullPointerException, and a type matching
            // no case leaves the thumbnail empty after the clear above.
            switch (itemFile.getType()){
                case "app":
                    try {
                        // The icon is looked up by the stored package name; if that package is not
                        // installed, the error icon is shown instead.
                        Drawable icon = getContext().getPackageManager().getApplicationIcon(itemFile.getPack());
                        viewHolder.imFile.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        viewHolder.imFile.setImageResource(R.drawable.ic_error);
                    }
                    break;
                case "image":
                case "video":
                    // Images and videos share one asynchronous Glide load from the item's uri.
                    Glide.with(getContext()).load(itemFile.getUri()).into(viewHolder.imFile);
                    break;
                case "audio":
                    viewHolder.imFile.setImageResource(R.drawable.ic_audio);
                    break;
                case "file":
                    viewHolder.imFile.setImageResource(R.drawable.ic_file);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Example: setProgressItem(2, 40) redraws rows 0 and 1 as complete at 100, row 2 at 40 with
     * the rotating icon, and rows 3 onward at 0. Passing a pos equal to the item count marks every
     * row complete.
     */
    public void setProgressItem(int pos, int progress){
        this.progress = progress;
        this.countFileSend = pos;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        ViewProgress viewProgress;
        ImageView imFile;
        ImageView imSending;
        TextView tvFile;
    }
}
