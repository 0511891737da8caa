/*
 * Lists ImageItem entries in rows that show a thumbnail, name, size and date, all taken straight
 * from each item, including a thumbnail bitmap that was already built. Glide only displays that
 * bitmap and decodes nothing here. Like the grid adapters, it keeps a checkedItems map keyed by
 * position for multi-select, and every change to that map triggers a redraw.
 */
package com.example.videolocker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.absolu.video.image.locker.R;
import com.bumptech.glide.Glide;
import com.example.videolocker.model.ImageItem;

import java.util.List;

public class VideoListAdapter extends ArrayAdapter {
    public SparseBooleanArray checkedItems;
    Context context;
    List<ImageItem> items;

    public VideoListAdapter(Context context, List<ImageItem> items) {
        super(context, R.layout.videolist_layout, items);
        this.context = context;
        this.items = items;
        this.checkedItems = new SparseBooleanArray();
    }

    public ImageItem getVideo(int position) {
        return items.get(position);
    }

    public void clearSelection() {
        // A new empty map replaces the old one instead of clearing it, so references to the
        // previous map are left unchanged.
        this.checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Unchecking deletes the key instead of storing false, so the number of checked rows is
        // the size of the map.
        if (!this.checkedItems.get(position)) {
            this.checkedItems.put(position, true);
        } else {
            this.checkedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getVideo(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they describe a row slot, not a particular item.
        return position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // getContext() returns the context given to the ArrayAdapter constructor, which is the
        // same object held in the context field that Glide uses below.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VideoListViewHolder holder = new VideoListViewHolder();
        // Only a new row has its four child views looked up. A recycled row returns the holder it
        // stored in its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.videolist_layout, viewGroup, false);
            holder.nameView = view.findViewById(R.id.file_name);
            holder.sizeView = view.findViewById(R.id.file_size);
            holder.thumbnailView = view.findViewById(R.id.imageView);
            holder.dateView = view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            holder = (VideoListViewHolder) view.getTag();
        }

        holder.nameView.setText(this.items.get(i).name);
        holder.sizeView.setText(this.items.get(i).size);
        Bitmap bitmap = items.get(i).thumbnail;
        ImageView imageView = holder.thumbnailView;
        // Loading through Glide into the view replaces whatever a recycled row showed for its
        // earlier item.
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .into(imageView);

        holder.dateView.setText(this.items.get(i).date);
        return view;
    }

    static final class VideoListViewHolder {
        ImageView thumbnailView;
        TextView dateView;
        TextView nameView;
        TextView sizeView;


    }
}
