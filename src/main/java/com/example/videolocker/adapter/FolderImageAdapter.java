/*
 * Shows a list of PathIndex entries, one row per entry with its path and its count followed by an
 * "image" or "images" label. Each row view is inflated once, and its text views are kept in a
 * holder stored as the view's tag, so a recycled row skips the lookups. The adapter reads the list
 * it was given on every call, so the rows follow that list's current contents.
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

public class FolderImageAdapter extends BaseAdapter {

    Context context;
    List<PathIndex> items;
    SparseBooleanArray checkedItems;
    public FolderImageAdapter(Context context, List<PathIndex> items) {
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
        // Row ids are plain positions, so an id belongs to an index, not to an entry, and shifts
        // if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater
                = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FolderImageViewHolder holder= new FolderImageViewHolder();
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is attached. Otherwise the view came from this branch earlier and already carries its
        // holder in the tag.
        if(view==null){
            view= layoutInflater.inflate(R.layout.folders_list_layout, viewGroup,false);

            holder.nameView=view.findViewById(R.id.folder_name);
            holder.countView=view.findViewById(R.id.number);
            holder.itemView=view.findViewById(R.id.view);
            view.setTag(holder);
        }else {
            holder=(FolderImageViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(i).path);
        // Only counts above one take the plural: 3 gives "3 images", while 1 gives "1 image", and
        // 0 or a negative count also gets the singular form.
        if(items.get(i).count>1){
            holder.countView.setText(String.valueOf(items.get(i).count) + " images");
        }else{
            holder.countView.setText(String.valueOf(items.get(i).count) + " image");
        }

        return view;
    }
    static final class FolderImageViewHolder {
        TextView nameView;
        TextView countView;
        View itemView;

    }
}
