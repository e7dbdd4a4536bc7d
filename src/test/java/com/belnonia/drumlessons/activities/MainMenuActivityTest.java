/*
 * Robolectric tests of the launcher: the ViewPager of menu cards, navigation drawer actions, the
 * back-press exit dialog, the daily streak update done by DailyProgressTask against an in-memory
 * database, and the rate prompt's launch and day thresholds held in its shared preferences file.
 * One static field of a library class is set to null before each test, because static state
 * outlives each activity.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.belnonia.drumlessons.models.Achievement;
import com.belnonia.drumlessons.youtube.YouTubeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    @Before
    public void host() {
        app = AppHost.start();
        d.a.a.a_2.g = null;
    }

    /** The README's start: the launcher resumes with its six cards, and a card's tap starts its activity. */
    @Test
    public void launcherResumesAndCardStartsItsActivity() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mainMenuPager);
        assertEquals(6, pager.getAdapter().getCount());
        // The pager opens on the third card, index 2, not the first.
        assertEquals(2, pager.getCurrentItem());

        // instantiateItem builds and adds card 5 directly, so its click listener can be fired
        // without scrolling.
        View card = (View) pager.getAdapter().instantiateItem(pager, 5);
        card.performClick();
        assertEquals(AchievementsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer item is triggered through its menu, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_video_lessons, 0);
        assertEquals(YouTubeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The header view tagged "youtube" opens the channel page by its web address.
        nav.getHeaderView(0).findViewWithTag("youtube").performClick();
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Back does not finish at once; it shows ExitDialog as a fragment, and that dialog's
        // positive button does the finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A streak starts without a welcome, stays the same day, and grows once a day up to 100. */
    @Test
    public void streakAdvancesOncePerDayUpTo100() {
        // The activity is built but not set up, so onCreate does not run; the task is exercised
        // alone with its own in-memory database.
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).get();
        MainMenuActivity.DailyProgressTask task = new MainMenuActivity.DailyProgressTask(activity);
        task.database = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();

        // With no existing row, the streak is created at the given step, 34, for achievement 3.
        task.updateStreak(null, 34, 3);
        Achievement gym = task.database.achievementDao().findById(3);
        assertEquals(34, gym.progress);
        // The same row on the same day leaves changed false and progress unchanged.
        task.updateStreak(gym, 34, 3);
        assertFalse(task.changed);
        assertEquals(34, task.database.achievementDao().findById(3).progress);

        gym.progress = 68;
        gym.lastUpdated = new Date(System.currentTimeMillis() - DAY);
        // Dated one day back, 68 + 34 = 102 goes past the limit, so progress is capped at 100.
        task.updateStreak(gym, 34, 3);
        assertTrue(task.changed);
        assertEquals(100, task.database.achievementDao().findById(3).progress);
    }

    /** The rate prompt waits for three days and the third launch; "later" waits a day more, "rate" opens the store and stops asking. */
    @Test
    public void ratePromptConditionsAndButtons() {
        SharedPreferences prefs = app.getSharedPreferences("android_rate_pref_file", 0);
        // Installed two days ago with five launches: too early, so no prompt.
        prefs.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 2 * DAY).putInt("android_rate_launch_times", 5).apply();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Four days and one stored launch: each setup counts a launch, so the first setup below
        // gives no prompt and the second reaches three.
        prefs.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 4 * DAY).putInt("android_rate_launch_times", 1).apply();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is "later", which stores a reminder time.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getLong("android_rate_remind_interval", 0) > 0);

        ShadowAlertDialog.reset();
        // On the same day after "later", no prompt appears.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving the reminder time two days back makes the prompt due again.
        prefs.edit().putLong("android_rate_remind_interval", System.currentTimeMillis() - 2 * DAY).apply();
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.belnonia.drumlessons", shadowOf(activity).getNextStartedActivity().getDataString());
        // After "rate", the agree flag is false, so the prompt stops showing.
        assertFalse(prefs.getBoolean("android_rate_is_agree_show_dialog", true));
    }
}
