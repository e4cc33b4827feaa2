/*
 * Stand-in for multi_image_selector's Image bean (not served by Maven Central): one picked
 * image or video from MediaStore.
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class Image implements Serializable {
    public String path;
    public long size;
    public long duration;
    public int width, height;
    /** For a video: a JPEG file of its first frame. */
    public String videoImg;
}
