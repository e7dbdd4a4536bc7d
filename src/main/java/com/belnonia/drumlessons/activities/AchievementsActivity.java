/*
 * Shows the list of achievements. onCreate hands an empty list to the RecyclerView adapter and
 * starts a background task. That task merges the in-memory achievement definitions from DataHelper
 * with the progress stored in the Room database. The task checks that the activity is still alive
 * at each stage. Back on the UI thread it fills the activity's shared list, refreshes the adapter,
 * sets up the prize button and shows a done/total count. A spinner dialog stays up from
 * onPreExecute until onPostExecute finishes.
 */
package com.belnonia.drumlessons.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.drumkit.app.helpers.DataHelper;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.adapters.AchievementsAdapter;
import com.belnonia.drumlessons.database.AppDatabase;
import com.belnonia.drumlessons.listeners.PrizeClickListener;
import com.belnonia.drumlessons.models.Achievement;
import com.belnonia.drumlessons.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AchievementsActivity extends FakeToolbarActivity {
    public ArrayList<Achievement> achievements;
    public AchievementsAdapter adapter;


    /**
     * Static, and holding the activity only through a WeakReference, so a task still running does
     * not keep a finished activity in memory.
     */
    public static class LoadAchievementsTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<AchievementsActivity> activityRef;
        public ArrayList<Achievement> achievements;
        public ProgressDialog progressDialog;
        /**
         * Counts the merged achievements whose stored progress is at least 100. It is written in
         * doInBackground and read in onPostExecute, which AsyncTask runs after the background work
         * has finished.
         */
        public int doneCount = 0;

        public LoadAchievementsTask(AchievementsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AchievementsActivity activity = activityRef.get();
            if(activity == null || activity.isFinishing()){
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.aguarde));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AchievementsActivity activity = activityRef.get();
            if(activity == null || activity.isFinishing()){
                return null;
            }

            //Retrieve data about achievements from RAM
            ArrayList<Achievement> ramAchievements = DataHelper.getAchievements();
            //Retrieve data about achievements from DB
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
            // If the stored schema version does not match and no migration is defined, Room drops
            // and recreates the tables, so saved progress is lost rather than the open failing.
            builder.fallbackToDestructiveMigration();
            AppDatabase db = builder.build();
            // The database is built on each load and closed right after the rows are copied into a
            // list.
            ArrayList<Achievement> dbAchievements = new ArrayList<>(db.achievementDao().getAll());
            db.close();
            //Put the progress and the unlocked marks of each achievement
            for(Achievement a_ram : ramAchievements){
                // Achievements with no stored row keep whatever progress and unlocked values they
                // already had. For example, a stored row with the same id and progress 100 sets
                // unlocked and raises doneCount from 0 to 1.
                for(Achievement a_db : dbAchievements){
                    if(a_ram.id == a_db.id ){
                        a_ram.progress = a_db.progress;
                        //If there's no more progress to make
                        if(a_ram.progress>=100){
                            a_ram.unlocked = true;
                            ++doneCount;
                        }
                    }
                }
            }

            // These are the objects returned by DataHelper, so the merged progress is also written
            // into them.
            achievements = ramAchievements;
            return null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onPostExecute(Void aVoid) {
            AchievementsActivity activity = activityRef.get();
            if(activity == null || activity.isFinishing()){
                // The shown dialog holds the activity, so the activity is there whenever the dialog
                // is; after onDestroy its window is gone already.
                if(progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
                return;
            }
            // This appends into the same list instance the adapter was given in onCreate, which is
            // why notifying the adapter is enough to show it.
            activity.achievements.addAll(achievements);
            activity.adapter.notifyDataSetChanged();

            ImageButton ibPrize = activity.findViewById(R.id.ibPrizeGame);
            if(ibPrize!=null){
                ibPrize.setBackgroundResource(AppSettings.trophyIcon?R.drawable.trophy:R.drawable.ic_gift);

                // The listener receives the task itself, not the activity.
                ibPrize.setOnClickListener(new PrizeClickListener(this));

                TextView tvAchDoneVsUndone = activity.findViewById(R.id.tvAchDoneVsUndone);
                // With 3 finished out of 10 loaded, this shows "3/10".
                tvAchDoneVsUndone.setText("" + doneCount + "/" + achievements.size());

                activity.adapter.notifyDataSetChanged();
            }

            progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.achievementsList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        achievements = new ArrayList<>();
        // The adapter keeps this list instance. Later loads must add to it rather than replace the
        // field.
        adapter = new AchievementsAdapter(achievements);
        recyclerView.setAdapter(adapter);

        // Started only after the list and adapter exist, since onPostExecute writes into both.
        new LoadAchievementsTask(this).execute();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_achievements;
    }

    @Override
    public int getAdBannerStringId() {
        return R.string.admob_banner_test;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
