package com.example.videolocker.model;

//PATH AND INDEX OF FILE
public final class PathIndex {

     public String path;
     public int index;

    /**
     * Stores both values as given, with no check for a null path or negative index.
     */
    public PathIndex(String path, int index)
    {
        this.path=path;
        this.index=index;
    }
}
