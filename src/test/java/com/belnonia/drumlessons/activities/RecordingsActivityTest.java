/*
 * Robolectric tests of the recordings list. Setup writes two recordings on kit 2 into the app's
 * named database, "old" then "new", each with two notes: part 4, then part 2. The tests wait for
 * the activity's load and check newest-first order. They delete through the same context menu
 * RecordingsAdapter builds and count open SQLite connections to that file, to see that the
 * activity's tasks close theirs. They also replay a row through DrumActivity.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.drumkit.app.model.RecordedNote;
import com.drumkit.app.model.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest {
    private AppDatabase db;

    @Before
    public void host() {
        db = Room.databaseBuilder(AppHost.start(), AppDatabase.class, "megadrum-db").allowMainThreadQueries().build();
        // Inserted in this order, so "new" gets the higher id.
        for (String name : new String[]{"old", "new"}) {
            Recording recording = new Recording(name, 2);
            recording.notesJson = "[{\"duration\":10,\"drumpartId\":4},{\"duration\":10,\"drumpartId\":2}]";
            db.recordingDao().insert(recording);
        }
    }

    /** The connections open to this test's database file: the test's own, and any that a task leaves open. */
    private static long openConnections(Context context) {
        String path = context.getDatabasePath("megadrum-db").getPath();
        // getActiveDatabases is a hidden static method of SQLiteDatabase reached by reflection;
        // filtering its list by open state and path leaves the handles on this file.
        ArrayList<SQLiteDatabase> active = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        return active.stream().filter(d -> d.isOpen() && path.equals(d.getPath())).count();
    }

    private RecordingsActivity open() throws Exception {
        final RecordingsActivity activity = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        AppHost.await(() -> activity.recordings.size() == 2);
        return activity;
    }

    private static void delete(final RecordingsActivity activity, int position) throws Exception {
        final int before = activity.recordings.size();
        RecyclerView list = activity.findViewById(R.id.recordingsList);
        // The row's createContextMenu fills this builder through the adapter's listener, so item 0
        // is the delete item carrying the position and id.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        list.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        activity.onContextItemSelected(menu.getItem(0));
        // Waits for one row fewer than before rather than a fixed size, so it works for each
        // delete.
        AppHost.await(() -> activity.recordings.size() == before - 1);
    }

    /** Listed newest first; a long-press delete removes the row from the database and the list, then the empty card shows. Neither task leaves its database open. */
    @Test
    public void listsNewestFirstAndDeletes() throws Exception {
        RecordingsActivity activity = open();
        // Only the test's own connection is open, so the load task has closed its handle.
        assertEquals(1, openConnections(activity));
        assertEquals("new", activity.recordings.get(0).name);
        delete(activity, 0);
        assertEquals(1, openConnections(activity));
        assertEquals("old", activity.recordings.get(0).name);
        assertEquals(1, db.query("SELECT * FROM recording WHERE name = 'old'", null).getCount());
        delete(activity, 0);
        assertEquals(0, db.query("SELECT * FROM recording", null).getCount());
        // With the list empty, the empty-state card is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvEmptyRecordingsList).getVisibility());
    }

    /** A tap replays the recording on its kit: its notes reach the kit's parts. */
    @Test
    public void tapReplaysOnItsKit() throws Exception {
        RecordingsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recordingsList);
        // Position 1 is "old"; both recordings are on kit 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2L, intent.getLongExtra("drumkitId", 0));

        final DrumActivity drum = Robolectric.buildActivity(DrumActivity.class, intent).setup().get();
        AppHost.await(() -> DrumActivity.recordedNotes != null && DrumActivity.recordedNotes.size() == 2
                && shadowOf(drum.soundPool).wasResourcePlayed(R.raw.sound_snare));
        RecordedNote first = DrumActivity.recordedNotes.get(0);
        // The first note names part 4, which is index 3 in kit 2, so the note is linked to that
        // view; part 4 played the tom and part 2 the snare.
        assertSame(drum.drumParts.get(3).imageView, first.drumPartView);
        assertTrue(shadowOf(drum.soundPool).wasResourcePlayed(R.raw.sound_tom));
    }
}
