/*
 * Robolectric tests of DrumActivity's free-play mode. Touches play sounds through the activity's
 * SoundPool, and a record/stop pair followed by the save dialog writes one recording row with its
 * notes as JSON. The reflect button mirrors parts and keeps the choice, and picking a kit restarts
 * the activity with that kit's id. The tests open the same named database as the activity and read
 * it with raw SQL. They use AppHost.await because the saves and achievement updates arrive
 * asynchronously.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.room.Room;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.drumkit.app.model.DrumPart;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrumActivityTest {
    private Application app;
    private AppDatabase db;

    @Before
    public void host() {
        app = AppHost.start();
        // The file name matches the activity's, so the test sees the activity's writes.
        db = Room.databaseBuilder(app, AppDatabase.class, "megadrum-db").allowMainThreadQueries().build();
    }

    /**
     * Also used by GameModeTest. A lone ACTION_DOWN at (0, 0) is enough because the parts react to
     * the touch-down itself, so no ACTION_UP is sent.
     */
    static void tap(View part) {
        part.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Runs a single-value query such as COUNT(*) and returns column 0 of the first row;
     * try-with-resources closes the cursor.
     */
    private int count(String sql) {
        try (Cursor cursor = db.query(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Free play: a touch plays its part's sound; two taps recorded and saved make one recording. */
    @Test
    public void touchPlaysAndRecordingIsSaved() throws Exception {
        final DrumActivity activity = Robolectric.buildActivity(DrumActivity.class).setup().get();
        // The default kit has five parts; index 1 is the snare, as the sound check below confirms.
        assertEquals(5, activity.drumParts.size());
        tap(activity.drumParts.get(1).imageView);
        // Playback is confirmed through the SoundPool shadow's record of played resources.
        AppHost.await(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sound_snare));

        View record = activity.findViewById(R.id.btnRecordStop);
        // The first click starts recording. The second, after two taps, stops it and opens the
        // save dialog, whose positive button saves.
        record.performClick();
        tap(activity.drumParts.get(0).imageView);
        tap(activity.drumParts.get(2).imageView);
        record.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the saved row and achievement 8 at 100, which saving this recording
        // completes.
        AppHost.await(() -> count("SELECT COUNT(*) FROM recording") == 1 && count("SELECT COUNT(*) FROM achievement WHERE id = 8 AND progress = 100") == 1);
        try (Cursor cursor = db.query("SELECT drumkit, notes_json FROM recording", null)) {
            cursor.moveToFirst();
            // The default kit has id 1.
            assertEquals(1, cursor.getLong(0));
            JSONArray notes = new JSONArray(cursor.getString(1));
            assertEquals(2, notes.length());
            // The second tap was on part index 2 and is stored as drumpartId 3, so in this kit
            // that part has id 3.
            assertEquals(3, notes.getJSONObject(1).getLong("drumpartId"));
        }
    }

    /** Reflecting moves only the parts that have an inverse position, and the choice is kept for the next start. */
    @Test
    public void reflectMirrorsAndIsRemembered() {
        DrumActivity activity = Robolectric.buildActivity(DrumActivity.class).setup().get();
        DrumPart kick = activity.drumParts.get(0);
        DrumPart snare = activity.drumParts.get(1);
        float kickX = kick.imageView.getX();
        // The snare moves to getInverseX for the current display metrics, while the kick keeps its
        // x because it has no inverse position.
        activity.findViewById(R.id.btnReflectDrum).performClick();
        assertEquals(snare.getInverseX(activity.displayMetrics), snare.imageView.getX(), 0.01);
        assertEquals(kickX, kick.imageView.getX(), 0.01);

        // A fresh activity starts already mirrored, so the choice is stored outside the activity
        // instance.
        DrumActivity again = Robolectric.buildActivity(DrumActivity.class).setup().get();
        DrumPart snareAgain = again.drumParts.get(1);
        assertEquals(snareAgain.getInverseX(again.displayMetrics), snareAgain.imageView.getX(), 0.01);
    }

    /** Choosing kit 3 restarts the drum on it, and that start advances achievement 12. */
    @Test
    public void kitChoiceRestartsOnChosenKit() throws Exception {
        DrumActivity activity = Robolectric.buildActivity(DrumActivity.class).setup().get();
        activity.findViewById(R.id.btnDrumkitSelect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 2 is kit 3, so the kits are listed in id order from 1.
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity does not re-lay itself out in place; it starts a new instance with the
        // chosen id and finishes itself.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(3L, restart.getLongExtra("drumkitId", 0));

        DrumActivity kit3 = Robolectric.buildActivity(DrumActivity.class, restart).setup().get();
        assertEquals(3L, kit3.drumkit.id);
        // Starting on kit 3 is what sets achievement 12 to 100.
        AppHost.await(() -> count("SELECT COUNT(*) FROM achievement WHERE id = 12 AND progress = 100") == 1);
    }
}
