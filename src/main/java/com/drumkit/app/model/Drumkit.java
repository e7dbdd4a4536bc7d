package com.drumkit.app.model;

/** A drum kit: its id, its name and the drawable behind its parts. */
public class Drumkit {
    public long id;
    public String name;
    public String backgroundImage;

    public Drumkit(long id, String name, String backgroundImage) {
        this.id = id;
        this.name = name;
        this.backgroundImage = backgroundImage;
    }
}
