/*
 * Robolectric tests of lesson play. The first test goes from LevelSelectActivity's list into
 * DrumActivity with the chosen level id and waits for the demo playback to create a
 * PracticeSession. It then replays the lesson by tapping each note's view, with one deliberately
 * wrong part. Finally it checks the saved score row and that the score dialog's positive button
 * finishes the activity. The second test drives PracticeSession directly, with two hand-built
 * parts, a three-note sequence and a progress bar, to pin down its matching, mistake and progress
 * rules.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.room.Room;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.drumkit.app.helpers.PracticeSession;
import com.drumkit.app.model.DrumPart;
import com.drumkit.app.model.RecordedNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameModeTest {
    private Application app;

    @Before
    public void host() {
        app = AppHost.start();
    }

    /** A listed lesson is played back, repeated with one wrong tap, scored (2 stars) and the score shown. */
    @Test
    public void lessonIsPlayedRepeatedAndScored() throws Exception {
        LevelSelectActivity levels = Robolectric.buildActivity(LevelSelectActivity.class).setup().get();
        ListView list = levels.findViewById(R.id.lvLessons);
        // Five lessons are listed; the first starts the drum with levelId 1.
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(1L, intent.getLongExtra("levelId", 0));

        final DrumActivity drum = Robolectric.buildActivity(DrumActivity.class, intent).setup().get();
        // Waits until practice begins after the lesson is played back; that playback used the
        // hi-hat sound.
        AppHost.await(() -> drum.practiceSession != null);
        assertTrue(shadowOf(drum.soundPool).wasResourcePlayed(R.raw.sound_hihat));
        // After playback, the static recordedNotes holds the lesson's notes, each linked to its
        // part's view.
        ArrayList<RecordedNote> notes = DrumActivity.recordedNotes;
        for (int i = 0; i < notes.size(); i++) {
            // The note at index 2 is answered with part index 4 instead of its own view; the test
            // relies on that note not being part 4, so this is the single mistake.
            DrumActivityTest.tap(i == 2 ? drum.drumParts.get(4).imageView : notes.get(i).drumPartView);
        }
        // A fragment appears once the score dialog is shown at the end of the session.
        AppHost.await(() -> !drum.getSupportFragmentManager().getFragments().isEmpty());
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "megadrum-db").allowMainThreadQueries().build();
        try (Cursor cursor = db.query("SELECT id_level, mistakes, stars, total_notes FROM score", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // Level 1, one mistake, 2 stars and 8 notes: one wrong tap out of eight is scored as
            // two stars.
            assertEquals(Arrays.asList(1, 1, 2, 8), Arrays.asList(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
        }
        DialogFragment dialog = (DialogFragment) drum.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drum.isFinishing());
    }

    /** Each tap is compared with the next note: a wrong part is a mistake, and the session ends with the last note. */
    @Test
    public void practiceSessionRules() {
        ImageView kick = new ImageView(app);
        ImageView snare = new ImageView(app);
        DrumPart kickPart = new DrumPart(1, "k", "k", "k", 1, 1, 0, 0, null);
        kickPart.imageView = kick;
        DrumPart snarePart = new DrumPart(2, "s", "s", "s", 1, 1, 0, 0, null);
        snarePart.imageView = snare;
        ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        // The expected sequence by part id is 1, 2, 1, with zero durations.
        PracticeSession session = new PracticeSession(new ArrayList<>(Arrays.asList(kickPart, snarePart)),
                new ArrayList<>(Arrays.asList(new RecordedNote(1, 0), new RecordedNote(2, 0), new RecordedNote(1, 0))), bar);

        // A null view is rejected and does not count as a mistake.
        assertFalse(session.handleNote(null));
        // The kick matches the first note: no mistake, and not finished yet.
        assertFalse(session.handleNote(kick));
        assertEquals(0, session.mistakeCount);
        // A second kick where the snare is expected counts one mistake but still consumes the
        // note: progress is 2 * 100 / 3 = 66.
        assertFalse(session.handleNote(kick));
        assertEquals(1, session.mistakeCount);
        assertEquals(66, bar.getProgress());
        // The third note is a kick, so handling it ends the session and returns true; progress is
        // 3 * 100 / 3 = 100.
        assertTrue(session.handleNote(kick));
        assertEquals(1, session.mistakeCount);
        assertEquals(100, bar.getProgress());
    }
}
