package com.example.videolocker.model;

import android.graphics.Bitmap;

public final class ImageItem {

   public String title;
   public String subtitle;
   public Bitmap thumbnail;
   public String date;
   public String size;



    /**
     * Keeps every value as given. Date and size are held as display text, not numbers.
     */
    public ImageItem(String title, String subtitle, Bitmap thumbnail, String date, String size) {
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.date = date;
        this.size = size;
    }
}
