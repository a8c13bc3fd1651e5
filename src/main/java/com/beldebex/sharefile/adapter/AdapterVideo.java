/*
 * Binds each ItemMedia to a row inflated from item_video, with a Glide-loaded thumbnail, title,
 * duration, size and a check marker shown only while isChecked() is true. Row views are found once
 * and cached in a ViewHolder in the row's tag, so recycled rows only rebind data.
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

import com.bumptech.glide.Glide;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.item.ItemMedia;
import com.beldebex.sharefile.until.OtherUntil;

import java.util.List;

public class AdapterVideo extends ArrayAdapter<ItemMedia>{
    public AdapterVideo(Context context, int resource, List<ItemMedia> objects){
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false);
            viewHolder.imCheck = convertView.findViewById(R.id.im_item_video_choose);
            viewHolder.imThumb = convertView.findViewById(R.id.im_item_video);
            viewHolder.tvDuration = convertView.findViewById(R.id.tv_item_video_dru);
            viewHolder.tvSize = convertView.findViewById(R.id.tv_item_video_size);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_item_video_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemMedia video = getItem(position);
        if (video != null) {
            // Visibility is set in both branches because a recycled row may still show its
            // previous item's marker.
            if (video.isChecked()) {
                viewHolder.imCheck.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imCheck.setVisibility(View.INVISIBLE);
            }

            // Glide replaces any earlier request for the same ImageView, so a recycled row does
            // not end up with its previous item's thumbnail.
            Glide.with(getContext()).load(video.getUri()).into(viewHolder.imThumb);
            viewHolder.tvTitle.setText(video.getName());
            // Integer division by 1000 drops the remainder before formatting; for example, 125400
            // becomes 125.
            viewHolder.tvDuration.setText(OtherUntil.longToTime(video.getDuration() / 1000));
            viewHolder.tvSize.setText(OtherUntil.longToSize(video.getSize()));
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView imCheck;
        ImageView imThumb;
        TextView tvTitle;
        TextView tvDuration;
        TextView tvSize;
    }
}
