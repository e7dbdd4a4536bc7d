/*
 * Robolectric tests for AchievementsActivity run against the app's own database file. Each test
 * seeds achievement rows through Room and opens the activity. It then waits until the activity's
 * list holds all ten achievements and checks the done count, per-item progress, and the prize
 * button's toast and trophy flag. AppSettings.trophyIcon is static, so it is reset before each
 * test so that each one starts without the trophy.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.room.Room;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.belnonia.drumlessons.models.Achievement;
import com.belnonia.drumlessons.settings.AppSettings;
import com.drumkit.app.helpers.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsActivityTest {
    private AppDatabase db;

    @Before
    public void host() {
        // The database name matches the one the activity reads, so rows inserted here are the rows
        // it loads; allowing main-thread queries lets the test insert synchronously.
        db = Room.databaseBuilder(AppHost.start(), AppDatabase.class, "megadrum-db").allowMainThreadQueries().build();
        AppSettings.trophyIcon = false;
    }

    private AchievementsActivity open() throws Exception {
        final AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
        // Loading is asynchronous; waiting for all ten items, for at most ten seconds, makes the
        // assertions see the seeded state.
        AppHost.await(() -> activity.achievements.size() == 10);
        return activity;
    }

    /** Progress comes from the database: one row at 100 is unlocked, one at 40 is not, and the count says 1/10. */
    @Test
    public void listsProgressAndDoneCount() throws Exception {
        db.achievementDao().insert(new Achievement(1, 100));
        db.achievementDao().insert(new Achievement(2, 40));
        AchievementsActivity activity = open();
        assertEquals("1/10", ((TextView) activity.findViewById(R.id.tvAchDoneVsUndone)).getText().toString());
        assertTrue(activity.achievements.get(0).unlocked);
        // The test relies on the list being in id order, so index 0 is id 1 at 100 and index 1 is
        // id 2 at 40.
        assertEquals(40, activity.achievements.get(1).progress);
        assertFalse(activity.achievements.get(1).unlocked);
    }

    /** The prize tells how many remain, and with all done gives the trophy. */
    @Test
    public void prizeNeedsEveryAchievement() throws Exception {
        db.achievementDao().insert(new Achievement(3, 100));
        open().findViewById(R.id.ibPrizeGame).performClick();
        // With one of ten at 100, 10 - 1 = 9 achievements remain, and the trophy flag stays off.
        assertEquals("Faltam 9 conquistas para o prêmio.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.trophyIcon);

        // Every achievement from DataHelper is written at progress 100, including id 3, which
        // already has a row; the second open then has all ten done.
        for (Achievement achievement : DataHelper.getAchievements()) {
            achievement.progress = 100;
            db.achievementDao().insertAchievement(achievement);
        }
        open().findViewById(R.id.ibPrizeGame).performClick();
        assertEquals("Parabéns! Você conquistou o troféu!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.trophyIcon);
    }
}
