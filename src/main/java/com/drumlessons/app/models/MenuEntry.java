package com.drumlessons.app.models;

/** One card of the main menu: its title, image, the activity it opens and a count it shows above zero. */
public class MenuEntry {
    public String title;
    public int image;
    public String activity;
    public int count;

    public MenuEntry(String title, int image, String activity, int count) {
        this.title = title;
        this.image = image;
        this.activity = activity;
        this.count = count;
    }
}
