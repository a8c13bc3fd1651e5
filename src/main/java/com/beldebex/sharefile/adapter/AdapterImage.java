/*
 * Binds ItemFile entries to grid cells with the view-holder pattern. A cell is inflated once, and
 * its two ImageViews are kept in its tag. After that, each bind only sets the check mark's
 * visibility and asks Glide to load the item's URI. The checked flag is read again on every bind,
 * so toggling it on the item and refreshing the adapter is what changes the mark.
 */
package com.beldebex.sharefile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldebex.sharefile.R;
import com.beldebex.sharefile.item.ItemFile;

import java.util.List;

/**
 * Adapter for the image grid. Each cell shows the picture and a checked mark.
 */
public class AdapterImage extends ArrayAdapter<ItemFile>{
    public AdapterImage(Context context, int resource, List<ItemFile> objects){
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){
        ViewHolder viewHolder;
        // A new cell is inflated and its views are looked up once; a recycled cell reuses the
        // holder from its tag, which saves a findViewById on every bind.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image, parent, false);
            viewHolder.imImage = convertView.findViewById(R.id.im_item_image);
            viewHolder.imCheck = convertView.findViewById(R.id.im_item_image_choose);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemFile image = getItem(position);
        if (image != null) {
            if (image.isChecked()) {
                viewHolder.imCheck.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the mark's space, so the cell's layout does not
                // shift when it is toggled.
                viewHolder.imCheck.setVisibility(View.INVISIBLE);
            }
            // Loading into the same ImageView replaces whatever request the recycled cell held, so
            // the cell shows this position's picture.
            Glide.with(getContext()).load(image.getUri()).into(viewHolder.imImage);
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView imImage;
        ImageView imCheck;
    }
}
