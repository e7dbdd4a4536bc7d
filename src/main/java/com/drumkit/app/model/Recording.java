package com.drumkit.app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A saved free-play recording: its title, the kit it was played on and its notes as JSON. */
@Entity(tableName = "recording")
public class Recording {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public long drumkit;
    @ColumnInfo(name = "notes_json")
    public String notesJson;

    public Recording(String name, long drumkit) {
        this.name = name;
        this.drumkit = drumkit;
    }
}
