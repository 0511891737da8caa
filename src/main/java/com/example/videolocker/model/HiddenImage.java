/*
 * Serializable holder for one file's path and name, both stored as given by the constructor.
 */
package com.example.videolocker.model;

import java.io.Serializable;

public final class HiddenImage implements Serializable {
   public String path;
    String name;
    private boolean selected = false;

    public HiddenImage(String path,String name)

    {
        this.path = path;
        this.name=name;
    }
}
