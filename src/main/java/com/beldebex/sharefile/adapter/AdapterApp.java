/*
 * Binds each ItemApp in the list to a row inflated from item_app, showing its icon, name,
 * formatted size and a choose marker that is visible only while isChoose() is true. Rows are
 * recycled through a ViewHolder kept in the view's tag, so the view lookups and icon sizing happen
 * once per inflated row rather than on every getView call.
 */
package com.beldebex.sharefile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldebex.sharefile.R;
import com.beldebex.sharefile.item.ItemApp;
import com.beldebex.sharefile.until.OtherUntil;

import java.util.List;

public class AdapterApp extends ArrayAdapter<ItemApp>{
    public AdapterApp(Context context, int resource, List<ItemApp> objects){
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
            viewHolder.imApp = convertView.findViewById(R.id.im_item_app);
            viewHolder.imChoose = convertView.findViewById(R.id.im_item_app_choose);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_app_name);
            viewHolder.tvSize = convertView.findViewById(R.id.tv_item_app_size);
            // square icon sized to fit four columns with three paddings between them
            int size = (int)((getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDimension(R.dimen.padding_grid_view_app)*3)/4);
            // For example, a 1080-pixel-wide screen and a 16-pixel padding dimension give (1080 -
            // 48) / 4 = 258, so the icon is 258 by 258 pixels; the int cast drops any fraction.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // This padding is in raw pixels and is not scaled by screen density.
            viewHolder.imApp.setPadding(20, 20, 20, 20);
            viewHolder.imApp.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row already carries its holder and its icon size, so only the data below
            // is rebound.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemApp app = getItem(position);
        if (app != null){
            viewHolder.imApp.setImageDrawable(app.getIcon());
            viewHolder.tvName.setText(app.getName());
            viewHolder.tvSize.setText(OtherUntil.longToSize(app.getSize()));

            if (app.isChoose()){
                viewHolder.imChoose.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
                // shift when the selection changes.
                viewHolder.imChoose.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView imApp;
        ImageView imChoose;
        TextView tvName;
        TextView tvSize;
    }
}
