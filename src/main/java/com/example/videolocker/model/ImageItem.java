/*
 * Holds one image's display data: name, size and date as strings, a thumbnail bitmap and a path,
 * all public and filled by the constructor.
 */
package com.example.videolocker.model;

import android.graphics.Bitmap;

public final class ImageItem {

   public String name;
   public String size;
   public Bitmap thumbnail;
   public String path;
   public String date;



    public ImageItem(String name, String size, Bitmap thumbnail, String path, String date) {
        this.name = name;
        this.size = size;
        this.thumbnail = thumbnail;
        this.path = path;
        this.date = date;
    }
}
