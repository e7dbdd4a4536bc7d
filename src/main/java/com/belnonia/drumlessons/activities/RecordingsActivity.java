/*
 * Lists the user's saved recordings and lets a context-menu choice delete one. onCreate sets up an
 * empty list and a recycler view, then RecordingsLoadTask reads every row from the Room database
 * on a background thread and appends the rows to the activity's list in onPostExecute.
 * RecordingDeleteTask deletes by id, then removes a position from that same list. Both tasks show
 * a spinner while working, reach the activity through a weak reference, switch between the list
 * container and an empty-state card, and notify the adapter after each change.
 */
package com.belnonia.drumlessons.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.drumlessons.app.adapters.RecordingsAdapter;
import com.drumlessons.app.dao.RecordingDao;
import com.drumkit.app.model.Recording;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordingsActivity extends FakeToolbarActivity {

    /**
     * Starts empty; only the two tasks change it, and both do so in onPostExecute on the main
     * thread.
     */
    public ArrayList<Recording> recordings;
    public RecordingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        RecyclerView recordingsList = findViewById(R.id.recordingsList);

        // Content changes do not change the RecyclerView's own size, so it can skip relayout of
        // itself when items change.
        recordingsList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordingsList.setLayoutManager(layoutManager);

        recordings = new ArrayList<>();

        adapter = new RecordingsAdapter(recordings);
        recordingsList.setAdapter(adapter);

        // Loads asynchronously, so the list stays empty until the task finishes.
        new RecordingsLoadTask(this).execute();
    }

    @Override
    public int getAdBannerStringId() {
        return R.string.admob_banner_recordings_activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recordings;
    }

    public void goDrum(View sender) {
        Intent intent = new Intent(getApplicationContext(), DrumActivity.class);
        // If a DrumActivity is already in the task, the activities above it are finished and it is
        // brought forward instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item must carry the recording's database id as its order and its list position
        // as its group id, because the delete task uses them that way.
        new RecordingDeleteTask(this, item.getOrder(), item.getGroupId()).execute();
        return super.onContextItemSelected(item);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class RecordingsLoadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<RecordingsActivity> activityRef;
        /**
         * Filled in doInBackground; it stays null when the activity was already gone at that
         * point.
         */
        public ArrayList<Recording> loadedRecordings;
        public ProgressDialog progressDialog;

        public RecordingsLoadTask(RecordingsActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.aguarde));
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelable, so the user can dismiss the spinner, but the load still continues.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
                databaseBuilder.fallbackToDestructiveMigration();
                AppDatabase database = databaseBuilder.build();

                // Load all recordings, newest first
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recording ORDER BY id DESC", 0);
                // Room's guard against running this blocking query inside a coroutine transaction.
                database.assertNotSuspendingTransaction();
                // false means the cursor is not copied into memory; null means there is no
                // cancellation signal.
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList<Recording> recordingList;
                try {
                    // Columns are looked up by name, and the lookup throws if the table lacks one,
                    // so renaming a column breaks loading.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int drumkitColumn = CursorUtil.getColumnIndexOrThrow(cursor, "drumkit");
                    int notesJsonColumn = CursorUtil.getColumnIndexOrThrow(cursor, "notes_json");
                    recordingList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Recording recording = new Recording(cursor.getString(nameColumn), cursor.getLong(drumkitColumn));
                        recording.id = cursor.getLong(idColumn);
                        recording.notesJson = cursor.getString(notesJsonColumn);
                        recordingList.add(recording);
                    }
                } finally {
                    // Closing the cursor and releasing the pooled query in finally frees both even
                    // when reading a row throws.
                    cursor.close();
                    query.release();
                }
                database.close();
                loadedRecordings = new ArrayList<>(recordingList);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                RelativeLayout recordingsContainer = activity.findViewById(R.id.rlRecordingsContainer);
                CardView emptyRecordingsList = activity.findViewById(R.id.cvEmptyRecordingsList);

                // With no rows, the list container is hidden and the empty card is shown;
                // otherwise the rows are appended after whatever the list already holds.
                if(loadedRecordings.size() == 0) {
                    recordingsContainer.setVisibility(View.GONE);
                    emptyRecordingsList.setVisibility(View.VISIBLE);
                } else {
                    activity.recordings.addAll(loadedRecordings);
                    recordingsContainer.setVisibility(View.VISIBLE);
                    emptyRecordingsList.setVisibility(View.GONE);
                }

                // The adapter is told after the list is changed, so it rebinds to the new
                // contents.
                activity.adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            } else if (progressDialog != null && !activity.isDestroyed()) {
                // The shown dialog holds the activity; after onDestroy its window is gone already.
                progressDialog.dismiss();
            }
        }
    }

    public static class RecordingDeleteTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<RecordingsActivity> activityRef;
        /**
         * Database id passed to the delete.
         */
        public int recordingId;
        /**
         * Position removed from the activity's list once the delete has run.
         */
        public final int groupId;
        public ProgressDialog progressDialog;

        public RecordingDeleteTask(RecordingsActivity context, int recordingId, int groupId) {
            activityRef = new WeakReference<>(context);
            this.recordingId = recordingId;
            this.groupId = groupId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.aguarde));
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
                databaseBuilder.fallbackToDestructiveMigration();
                AppDatabase database = databaseBuilder.build();
                RecordingDao recordingDao = database.recordingDao();

                // Delete the recording with the given id inside a transaction
                recordingDao.delete(recordingId);
                database.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            RecordingsActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // groupId is an int, so this calls List.remove(int) and drops the element at that
                // position, not an equal element. For example, groupId 2 removes the third
                // recording shown.
                activity.recordings.remove(groupId);

                RelativeLayout recordingsContainer = activity.findViewById(R.id.rlRecordingsContainer);
                CardView emptyRecordingsList = activity.findViewById(R.id.cvEmptyRecordingsList);

                // Only the emptied case switches views; the container was already visible while a
                // row existed to delete.
                if(activity.recordings.size() == 0) {
                    recordingsContainer.setVisibility(View.GONE);
                    emptyRecordingsList.setVisibility(View.VISIBLE);
                }

                activity.adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            } else if (progressDialog != null && !activity.isDestroyed()) {
                // The shown dialog holds the activity; after onDestroy its window is gone already.
                progressDialog.dismiss();
            }
        }
    }
}
