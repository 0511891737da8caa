/*
 * Shows each PathIndex entry as a row with its path and its count followed by " videos", using the
 * same folders row layout as the image list. A row is inflated only when no recycled view is
 * passed in, and a recycled row brings its cached text views back through the view tag.
 */
package com.example.videolocker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.absolu.video.image.locker.R;
import com.example.videolocker.model.PathIndex;

import java.util.List;

public class FolderVideoAdapter extends BaseAdapter {
    Context context;
    List<PathIndex> items;
    SparseBooleanArray checkedItems;
    public FolderVideoAdapter(Context context, List<PathIndex> items) {
        this.context=context;
        this.items=items;
        this.checkedItems=new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it does not stay with an entry when the list changes
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater
                = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FolderVideoViewHolder holder=new FolderVideoViewHolder();
        // Child views are looked up only for newly inflated rows, and the holder saved in the tag
        // serves every later reuse.
        if(view==null){
            view=layoutInflater.inflate(R.layout.folders_list_layout, viewGroup,false);
            holder.nameView=view.findViewById(R.id.folder_name);
            holder.countView=view.findViewById(R.id.number);
            holder.itemView=view.findViewById(R.id.view);
            view.setTag(holder);
        }else {
            holder=(FolderVideoViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(i).path);
        // Every count, including 1, gets the same " videos" suffix, so 12 shows as "12 videos".
        holder.countView.setText(String.valueOf(items.get(i).count) + " videos");
        return view;
    }

    static final class FolderVideoViewHolder {
        TextView nameView;
        TextView countView;
        View itemView;

    }
}
