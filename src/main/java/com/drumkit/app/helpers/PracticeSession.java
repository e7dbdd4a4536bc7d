package com.drumkit.app.helpers;

import android.view.View;
import android.widget.ProgressBar;

import com.drumkit.app.model.DrumPart;
import com.drumkit.app.model.RecordedNote;

import java.util.ArrayList;

/**
 * The user's turn in game mode: each tap is checked against the next expected note. A wrong part
 * counts a mistake; every tap moves on to the next note and the progress bar.
 */
public class PracticeSession {
    public final ArrayList<DrumPart> parts;
    public final ArrayList<RecordedNote> notes;
    public final ProgressBar progressBar;
    public boolean active;
    public int mistakeCount = 0;
    public int progress = 0;
    public int index = 0;

    public PracticeSession(ArrayList<DrumPart> parts, ArrayList<RecordedNote> notes, ProgressBar progressBar) {
        this.parts = parts;
        this.notes = notes;
        this.progressBar = progressBar;
    }

    /**
     * Takes one tap on a part's view (null starts the turn over). Returns true once every note of
     * the lesson has been played.
     */
    public boolean handleNote(View view) {
        if (view == null) {
            index = 0;
            mistakeCount = 0;
        } else {
            for (DrumPart part : parts) {
                if (part.imageView == view && part.id != notes.get(index).drumPartId) {
                    mistakeCount++;
                }
            }
            index++;
        }
        progress = index * 100 / notes.size();
        progressBar.setProgress(progress);
        return index >= notes.size();
    }
}
