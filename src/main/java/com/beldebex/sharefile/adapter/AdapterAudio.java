/*
 * Binds each ItemMedia to a row inflated from item_audio, showing the name, formatted size,
 * duration and a check marker that is shown only while isChecked() is true. A ViewHolder stored in
 * the row's tag lets recycled rows skip the view lookups.
 */
package com.beldebex.sharefile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldebex.sharefile.R;
import com.beldebex.sharefile.item.ItemMedia;
import com.beldebex.sharefile.until.OtherUntil;

import java.util.List;

public class AdapterAudio extends ArrayAdapter<ItemMedia>{
    public AdapterAudio(Context context, int resource, List<ItemMedia> objects){
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_audio, parent, false);
            viewHolder.imChoose = convertView.findViewById(R.id.im_item_choose_audio);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_audio_name);
            viewHolder.tvSize = convertView.findViewById(R.id.tv_item_audio_size);
            viewHolder.tvDuration = convertView.findViewById(R.id.tv_item_audio_dru);

            // The holder is stored so the else branch can recover it when the list hands this row
            // back for reuse.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ItemMedia audio = getItem(position);
        if (audio != null) {
            viewHolder.tvName.setText(audio.getName());
            // Both visibility branches are set on every call because a recycled row may still show
            // the marker from its previous item.
            if (audio.isChecked()){
                viewHolder.imChoose.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imChoose.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvSize.setText(OtherUntil.longToSize(audio.getSize()));
            // The duration is divided by 1000 with integer division before formatting, so 65999
            // becomes 65 and any remainder is dropped.
            viewHolder.tvDuration.setText(OtherUntil.longToTime(audio.getDuration() / 1000));
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView imChoose;
        TextView tvName;
        TextView tvSize;
        TextView tvDuration;
    }
}
