package com.example.videolocker.model;

//PATH OF A FOLDER AND THE NUMBER OF FILES IN IT
public final class PathIndex {

     public String path;
     public int count;

    /**
     * Stores both values as given, with no check for a null path or negative count.
     */
    public PathIndex(String path, int count)
    {
        this.path=path;
        this.count=count;
    }
}
