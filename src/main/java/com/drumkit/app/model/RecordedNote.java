package com.drumkit.app.model;

import android.view.View;

/** One note: the drum part hit and the time in milliseconds since the note before it. */
public class RecordedNote {
    public long drumPartId;
    public long duration;
    public View drumPartView;
    public int drumPartIndex;

    public RecordedNote(long drumPartId, long duration) {
        this.drumPartId = drumPartId;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
