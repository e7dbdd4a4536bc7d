package com.drumkit.app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One finished lesson: its level, how many notes it had and how many taps were wrong. */
@Entity(tableName = "score")
public class Score {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "id_level")
    public int idLevel;
    public int stars;
    @ColumnInfo(name = "total_notes")
    public int totalNotes;
    public int mistakes;
    public long errorsPercent;

    public Score(int idLevel, int totalNotes, int mistakes) {
        this.idLevel = idLevel;
        this.totalNotes = totalNotes;
        this.mistakes = mistakes;
    }
}
