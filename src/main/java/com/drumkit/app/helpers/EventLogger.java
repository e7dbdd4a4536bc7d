/*
 * Writes one achievement's progress in the background, replacing any row with the same id. Callers
 * start it with execute().
 */
package com.drumkit.app.helpers;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;

import com.belnonia.drumlessons.database.AppDatabase;
import com.belnonia.drumlessons.models.Achievement;

/** Stores an achievement's progress off the main thread. */
public class EventLogger extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final long achievementId;
    public final int progress;

    public EventLogger(Context context, long achievementId, int progress) {
        // Keeps the application context so a running task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.achievementId = achievementId;
        this.progress = progress;
    }

    @Override
    public Void doInBackground(Void... params) {
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "megadrum-db").fallbackToDestructiveMigration().build();
        // The new row has no lastUpdated, so the replacement clears any date stored before.
        db.achievementDao().insertAchievement(new Achievement(achievementId, progress));
        db.close();
        return null;
    }
}
