package com.drumkit.app.model;

import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * One part of a kit. Sizes are in dp; positions are percentages of the screen. A part with an
 * inverseX moves there when the kit is reflected.
 */
public class DrumPart {
    public long id;
    public String name;
    public String imageName;
    public String soundName;
    public float width;
    public float height;
    public float xPercent;
    public float yPercent;
    public Float inverseX;
    public ImageView imageView;

    public DrumPart(long id, String name, String imageName, String soundName, float width, float height,
                    float xPercent, float yPercent, Float inverseX) {
        this.id = id;
        this.name = name;
        this.imageName = imageName;
        this.soundName = soundName;
        this.width = width;
        this.height = height;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.inverseX = inverseX;
    }

    public float getX(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels * xPercent / 100.0F;
    }

    public float getInverseX(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels * inverseX / 100.0F;
    }
}
