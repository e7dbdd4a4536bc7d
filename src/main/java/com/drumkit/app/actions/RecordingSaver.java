/*
 * Turns the notes in DrumActivity.recordedNotes into a JSON array and inserts it as a Recording
 * for the activity's current kit. It writes to the database directly, so it has to run on a
 * background thread.
 */
package com.drumkit.app.actions;

import androidx.room.Room;

import com.belnonia.drumlessons.activities.DrumActivity;
import com.belnonia.drumlessons.database.AppDatabase;
import com.drumkit.app.model.RecordedNote;
import com.drumkit.app.model.Recording;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Saves the notes just recorded, with their title and kit, as a recording. Runs off the main thread. */
public class RecordingSaver implements Runnable {
    public final DrumActivity activity;
    public final String name;

    public RecordingSaver(DrumActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void run() {
        JSONArray notes = new JSONArray();
        try {
            // Each note becomes an object with "duration" and "drumpartId" keys; any reader of
            // notesJson must use these key names.
            for (RecordedNote note : DrumActivity.recordedNotes) {
                notes.put(new JSONObject().put("duration", note.duration).put("drumpartId", note.drumPartId));
            }
        } catch (JSONException e) {
            // A JSONException becomes an unchecked IllegalStateException, ending the run.
            throw new IllegalStateException(e);
        }
        Recording recording = new Recording(name, activity.drumkit.id);
        recording.notesJson = notes.toString();
        // Each run opens its own database handle and closes it after the insert.
        AppDatabase db = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db").fallbackToDestructiveMigration().build();
        db.recordingDao().insert(recording);
        db.close();
    }
}
