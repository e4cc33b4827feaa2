package com.android.jsbcmasterapp.view;

/**
 * Colour picked from a banner image (its vibrant swatch), kept with the image URL.
 */
public class ColorInfo {
    private String imgUrl;
    private int vibrantColor;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVibrantColor() {
        return vibrantColor;
    }

    public void setVibrantColor(int vibrantColor) {
        this.vibrantColor = vibrantColor;
    }
}
