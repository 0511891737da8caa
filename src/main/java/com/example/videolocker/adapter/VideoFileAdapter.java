/*
 * Shows a grid of video files given as path strings, each cell with a thumbnail, the file name and
 * the duration. getView builds the thumbnail with ThumbnailUtils and passes the bitmap to Glide,
 * takes the title by turning the path into a file URL and back, and reads the duration through
 * getDurationText, which opens the file with MediaMetadataRetriever. The thumbnail and the
 * duration are read on the calling thread each time a cell is bound. Multi-select state lives in
 * checkedItems, keyed by position, and is toggled and cleared the same way as in the gallery grid.
 */
package com.example.videolocker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.absolu.video.image.locker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class VideoFileAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<String> paths;
    public SparseBooleanArray checkedItems;


    public String getPath(int position){
        return paths.get(position);
    }
    public VideoFileAdapter(Context context, ArrayList<String> paths){
        super(context, R.layout.gridview_layout, paths);
        this.context=context;
        this.paths=paths;
        this.checkedItems=new SparseBooleanArray();
    }

    public void clearSelection() {

        // A fresh map is assigned, so code that saved the old checkedItems reference keeps the
        // previous selection.
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();

    }

    public void toggleSelection(int position) {

        // Checked positions are stored as true, and unchecking deletes the key, so the map never
        // holds false entries.
        if(!checkedItems.get(position)){
            checkedItems.put(position,true);
        }else {
            checkedItems.delete(position);
        }
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoViewHolder holder;
        if(convertView==null){

            // The cast requires an Activity as the context; any other Context type throws
            // ClassCastException here.
            convertView=((Activity)context).getLayoutInflater().inflate(R.layout.gridview_layout,parent,false);
            holder=new VideoViewHolder();

            holder.titleView=convertView.findViewById(R.id.video_title);
            holder.durationView=convertView.findViewById(R.id.video_duration);
            holder.thumbnailView=convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);

        }else {
            holder=(VideoViewHolder)convertView.getTag();
        }

        String thumbnailPath=paths.get(position);
        ImageView imageView=holder.thumbnailView;

        // With MICRO_KIND the call produces a small square thumbnail, and it returns null when the
        // file cannot be decoded as video.
        Bitmap bMap= ThumbnailUtils.createVideoThumbnail(thumbnailPath, MediaStore.Video.Thumbnails.MICRO_KIND);

        // Loading into the ImageView itself ties the request to the view, so a recycled cell drops
        // its earlier image and load, and a null thumbnail leaves the cell empty.
        Glide.with(context)
                .asBitmap()
            .load(bMap)
            .into(imageView);

        File sourceFile;

        Uri uri;
        File file;

        String path=paths.get(position);
        TextView titleView=holder.titleView;
        try {
            URL url;
            // Example: "/sdcard/My Clip#1.mp4" becomes "file:/sdcard/My%20Clip%231.mp4" after the
            // replacements below, and decoding it gives back the title "My Clip#1.mp4".
            String authority="file:";
            String result=authority.concat(String.valueOf(path));
            // A literal "%" or "#" in a name is escaped, so decoding the path gives the name back.
            result = result.replace("%", "%25").replace("#", "%23");
            // The URI parser rejects raw spaces, so they are percent-encoded first. Other illegal
            // characters raise URISyntaxException, and the title then comes from the plain path.
            result = result.replace(" ", "%20");
            url = new java.net.URI(result).toURL();
            sourceFile = new File(url.toURI().getPath());//create path from uri, escapes decoded
            titleView.setText(sourceFile.getName());
        } catch (MalformedURLException e) {
            // On either failure the title falls back to the last segment of the unchanged path, so
            // the cell still shows a name.
            e.printStackTrace();
            titleView.setText(new File(path).getName());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            titleView.setText(new File(path).getName());
        }

        // Uri.parse reads the path, which has no scheme, as a hierarchical URI, and getPath
        // returns its decoded path part, which for a plain absolute path is the path itself.
        uri = Uri.parse(paths.get(position));
        file = new File(uri.getPath());
        try {
            // A failed read returns null, which leaves the duration view empty. An IOException can
            // only reach this point from closing the stream.
            String durationText = getDurationText(file);
            holder.durationView.setText(durationText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;
    }



    static final class VideoViewHolder {
        TextView titleView;
        TextView durationView;
        ImageView thumbnailView;
    }

    /**
     * Hands the descriptor of an open FileInputStream to MediaMetadataRetriever and reads the
     * duration in milliseconds. It formats the value as mm:ss, or as hh:mm:ss when the hours field
     * is above zero. For example, 3,725,000 ms gives 3725 s, which is 1 h 2 min 5 s and shows as
     * "01:02:05", while 95,000 ms shows as "01:35".
     */
    private static String getDurationText(File file) throws IOException {
        MediaMetadataRetriever mmr = null;
        FileInputStream fs = null;
        String durationtext = null;
        try {
            mmr = new MediaMetadataRetriever();
            fs = new FileInputStream(file.getAbsolutePath());
            mmr.setDataSource(fs.getFD());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division drops the milliseconds, so 95,999 ms counts as 95 s. A missing
            // duration makes parseLong throw NumberFormatException, which the RuntimeException
            // handler catches, leaving null.
            long dur = Long.parseLong(duration) / 1000;
            long seconds = dur % 60;
            long minutes = dur / 60 % 60;
            long hours = dur / 3600 % 24;

            if (hours > 0)
                durationtext = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            else
                durationtext = String.format("%02d:%02d", minutes, seconds);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Both resources are released whether or not extraction worked, and the retriever is
            // released before the stream that backs its descriptor is closed.
            if (mmr != null) {
                mmr.release();
            }
            if (fs != null) {
                fs.close();
            }
        }
        return durationtext;
    }
}
