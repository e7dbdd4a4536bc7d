package com.drumkit.app.model;

/** A game-mode lesson read from assets/lessons; notesJson holds its notes. */
public class Lesson {
    public long id;
    public String name;
    public long drumkit;
    public boolean flag;
    public String notesJson;

    public Lesson(long id, String name, long drumkit, boolean flag) {
        this.id = id;
        this.name = name;
        this.drumkit = drumkit;
        this.flag = flag;
    }
}
