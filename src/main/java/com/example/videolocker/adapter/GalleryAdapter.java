/*
 * Shows hidden images in a grid, with Glide loading each cell's bitmap from the file path of its
 * HiddenImage. A sparse boolean map of checked positions supports multi-select: toggleSelection
 * flips one position and clearSelection swaps in an empty map, and both ask the grid to redraw.
 * Selection is keyed by position, so it refers to whatever item sits at that index.
 */
package com.example.videolocker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.absolu.video.image.locker.R;
import com.bumptech.glide.Glide;
import com.example.videolocker.model.HiddenImage;

import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<HiddenImage> items;
    public SparseBooleanArray checkedItems;

    public GalleryAdapter(Context context, ArrayList<HiddenImage> items) {
        super(context,R.layout.gridview_layout, items);
        this.context=context;
        this.items=items;
        this.checkedItems=new SparseBooleanArray();

    }

    public HiddenImage getEntry(int position){
        return items.get(position);
    }

    public void clearSelection() {

        // Assigning a new map instead of clearing the old one means that any caller still holding
        // the previous checkedItems reference keeps seeing the old selection.
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();

    }

    public void toggleSelection(int position) {

        // A missing key reads as false, so the first toggle stores true. The second toggle deletes
        // the key instead of storing false, so the map holds only checked positions and its size
        // equals the number of checked cells.
        if(!checkedItems.get(position)){
            checkedItems.put(position,true);
        }else {
            checkedItems.delete(position);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getEntry, so both return the same HiddenImage for a position.
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        if(convertView==null){

            // The context must be an Activity for this cast to work; any other Context throws
            // ClassCastException when the first cell is inflated.
            convertView=((Activity)context).getLayoutInflater().inflate(R.layout.gallery_list_layout,parent,false);
            holder=new GalleryViewHolder();
            holder.imageView=convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        }else {
            holder=(GalleryViewHolder)convertView.getTag();
        }
        String path=items.get(position).path;

        ImageView imageView=holder.imageView;
        BitmapFactory.decodeFile(path);
        // Glide decodes the file at this path off the main thread. Loading into the ImageView
        // itself cancels a recycled cell's earlier load and clears its old image.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(imageView);
        return convertView;
    }

    static final class GalleryViewHolder {
        ImageView imageView;
    }

}
