package com.drumkit.app.actions;

import com.belnonia.drumlessons.activities.DrumActivity;
import com.drumkit.app.model.RecordedNote;

/** Plays one note of a playback on the UI thread; in game mode it also moves the progress bar. */
public class NotePlayer implements Runnable {
    public final DrumActivity.PlaybackTask task;
    public final DrumActivity activity;
    public final RecordedNote note;

    public NotePlayer(DrumActivity.PlaybackTask task, DrumActivity activity, RecordedNote note) {
        this.task = task;
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void run() {
        if (note.drumPartView != null) {
            activity.playSound(note.drumPartView);
            activity.animate(note.drumPartView);
        }
        if (task.gameMode) {
            activity.progressBar.setProgress(task.progress);
        }
    }
}
