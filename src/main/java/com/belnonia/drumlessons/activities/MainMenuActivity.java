/*
 * Builds the main menu screen: a pager of six menu entries opened on the third one, a navigation
 * drawer tied to the toolbar, social-link buttons, and an exit dialog on back. Each launch is
 * counted in a shared preferences file, and a rating dialog may be shown from those counts. The
 * screen also loads a banner ad and starts a chain of two background tasks. DailyProgressTask
 * raises three streak achievements at most once per calendar day, then starts AchievementCheckTask
 * from its onPostExecute, so the completeness check only runs after the streak writes. Both tasks
 * open and close their own Room database and reach the activity only through a weak reference.
 */
package com.belnonia.drumlessons.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.viewpager.widget.ViewPager;

import com.drumlessons.app.adapters.MenuPagerAdapter;
import com.drumlessons.app.callbacks.RateCallback;
import com.drumlessons.app.dialogs.ExitDialog;
import com.drumkit.app.helpers.AdLoader;
import com.drumkit.app.helpers.DataHelper;
import com.belnonia.drumlessons.billing.BillingHelper;
import com.belnonia.drumlessons.models.Achievement;
import com.drumlessons.app.models.MenuEntry;
import com.belnonia.drumlessons.settings.AppSettings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.belnonia.drumlessons.youtube.YouTubeActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hosts the menu, drawer and rating logic, and is also the navigation drawer's item listener.
 */
public class MainMenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Points at this same instance and is set at the start of onCreate.
     */
    public Activity activity;
    /**
     * Strong holder for the rating callback, which the options below keep only through a weak
     * reference.
     */
    public RateCallback rateCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the framework restores no saved view or
        // fragment state into this activity after it is recreated.
        super.onCreate(null);

        setContentView(R.layout.activity_main_menu);

        this.activity = this;

        new BillingHelper(this).startConnection();

        ViewPager mainMenuPager = findViewById(R.id.mainMenuPager);
        // Each entry pairs a label, an icon and the fully qualified class name of the screen it
        // opens, plus an int that is passed through to MenuEntry.
        MenuEntry firstMenuEntry = new MenuEntry(getResources().getString(R.string.menu_comprar_versao_premium), R.drawable.menu_buy_premium, "com.belnonia.drumlessons.activities.BuyPremiumActivity", 0);
        MenuEntry secondMenuEntry = new MenuEntry(getResources().getString(R.string.menu_tocar_bateria_agora), R.drawable.menu_play_drum, "com.belnonia.drumlessons.activities.DrumActivity", 0);
        MenuEntry thirdMenuEntry = new MenuEntry(getResources().getString(R.string.menu_modo_game), R.drawable.menu_game_mode, "com.belnonia.drumlessons.activities.LevelSelectActivity", 20);
        MenuEntry fourthMenuEntry = new MenuEntry(getResources().getString(R.string.menu_gravacoes), R.drawable.menu_recordings, "com.belnonia.drumlessons.activities.RecordingsActivity", 0);
        MenuEntry fifthMenuEntry = new MenuEntry(getResources().getString(R.string.menu_mais_apps_incriveis), R.drawable.menu_more_apps, "com.belnonia.drumlessons.activities.MoreAppsActivity", 0);
        MenuEntry sixthMenuEntry = new MenuEntry(getResources().getString(R.string.menu_conquistas), R.drawable.menu_achievements, "com.belnonia.drumlessons.activities.AchievementsActivity", 0);
        List<MenuEntry> entries = Arrays.asList(firstMenuEntry, secondMenuEntry, thirdMenuEntry, fourthMenuEntry, fifthMenuEntry, sixthMenuEntry);
        // Arrays.asList gives a fixed-size view, so the entries are wrapped in a new ArrayList,
        // which can grow or shrink, before they reach the adapter.
        MenuPagerAdapter pagerAdapter = new MenuPagerAdapter(this, new ArrayList<>(entries));

        mainMenuPager.setAdapter(pagerAdapter);
        // Opens on index 2, the third entry (level select), so entries on both sides can be
        // reached by swiping.
        mainMenuPager.setCurrentItem(2);
        mainMenuPager.setPageMargin(50);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Taps on drawer items arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        Toolbar toolbar = findViewById(R.id.mainMenuToolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        DataHelper.initAds(this);

        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // below.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Turns on the home indicator, which the drawer toggle then draws as its icon.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ActionBarDrawerToggle drawerToggle = null;

        // The toggle is only built when an action bar exists; otherwise drawerToggle stays null
        // and the tint step below is skipped.
        if(actionBar != null) {
            // The two strings are the accessibility descriptions for the open and close actions.
            drawerToggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.app_name, R.string.suporte_rapido) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Invalidating makes the options menu be rebuilt to match the drawer's new
                    // state.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };

            drawerToggle.setDrawerIndicatorEnabled(true);
            // Registers the toggle so that drawer drags and open or close events animate the
            // indicator.
            drawer.setDrawerListener(drawerToggle);
            // Aligns the indicator with whether the drawer is currently open.
            drawerToggle.syncState();
        }

        if(drawerToggle != null) drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        // Requests the Firebase instance ID, but only acts on a failure, by logging a warning; the
        // result itself is not used.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("erro", "getInstanceId failed", task.getException());
                }
            }
        });

        // Rate dialog: store the install date, count the launches and show the dialog once the conditions are met
        if (d.a.a.a_2.g == null) {
            // Double-checked creation: the second null test inside the lock keeps two threads from
            // each creating an instance.
            synchronized (d.a.a.a_2.class) {
                if (d.a.a.a_2.g == null) {
                    d.a.a.a_2.g = new d.a.a.a_2(this);
                }
            }
        }
        d.a.a.a_2 r = d.a.a.a_2.g;
        // These values are read back in the show condition below: r.d is the minimum launch count,
        // r.c and r.e go into the two date checks, and r.f must stay false for the dialog to
        // appear.
        r.c = 3;
        r.d = 3;
        r.e = 1;
        d.a.a.e_2 rateOptions = r.b;
        rateOptions.a = true;
        rateOptions.b = false;
        r.f = false;
        // The options hold the callback only weakly, so the activity keeps it in a field until
        // the dialog's buttons get it.
        rateCallback = new RateCallback(this);
        rateOptions.c = new WeakReference<>(rateCallback);

        // The install date is written only when none is stored (read as 0), so later launches keep
        // the first date.
        if (r.a.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_install_date", 0L) == 0L) {
            SharedPreferences.Editor installDateEditor = r.a.getSharedPreferences("android_rate_pref_file", 0).edit();
            installDateEditor.putLong("android_rate_install_date", new Date().getTime());
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value for the reads below.
            installDateEditor.apply();
        }
        Context rateContext = r.a;
        // Counts every onCreate, including recreations: the stored value is read, increased by one
        // and written back. For example, a stored 2 becomes 3.
        int launchTimes = rateContext.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0) + 1;
        SharedPreferences.Editor launchTimesEditor = rateContext.getSharedPreferences("android_rate_pref_file", 0).edit();
        launchTimesEditor.putInt("android_rate_launch_times", launchTimes);
        launchTimesEditor.apply();

        // All five conditions must hold: the dialog must not be switched off by r.f or by the
        // stored agree flag (which defaults to true), the launch count must reach r.d, and both
        // date checks must pass. For example, with r.d = 3, a fresh install passes the count test
        // from its third launch.
        if (!r.f
                && r.a.getSharedPreferences("android_rate_pref_file", 0).getBoolean("android_rate_is_agree_show_dialog", true)
                && r.a.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0) >= r.d
                && d.a.a.a_2.a(r.a.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_install_date", 0L), r.c)
                && d.a.a.a_2.a(r.a.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_remind_interval", 0L), r.e)) {
            // Skips the dialog when the activity is already finishing.
            if (!isFinishing()) {
                int sdkVersion = Build.VERSION.SDK_INT;
                // On API 21 and 22 a custom dialog style is used; any other version passes 0, and
                // the builder then uses its default alert theme.
                int dialogTheme = (sdkVersion == Build.VERSION_CODES.LOLLIPOP || sdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1)
                        ? R.style.CustomLollipopDialogStyle : 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogTheme);
                builder.setMessage(getString(R.string.rate_dialog_message));
                builder.setTitle(getString(R.string.rate_dialog_title));
                // Not cancelable, so the user has to press one of the buttons to close the dialog.
                builder.setCancelable(false);
                d.a.a.f_2 clickListener = null;
                // The callback is read back from the weak reference and can be null if it has been
                // collected; each button listener receives it as it is.
                Reference<d.a.a.f_2> clickListenerRef = rateOptions.c;
                if (clickListenerRef != null) {
                    clickListener = clickListenerRef.get();
                }
                builder.setPositiveButton(getString(R.string.rate_dialog_ok), new d.a.a.b_2(rateOptions, this, clickListener));
                // rateOptions.a was set true above, so the neutral button is added; rateOptions.b
                // is false, so the negative button is left out.
                if (rateOptions.a) {
                    builder.setNeutralButton(getString(R.string.rate_dialog_cancel), new d.a.a.c_2(this, clickListener));
                }
                if (rateOptions.b) {
                    builder.setNegativeButton(getString(R.string.rate_dialog_no), new d.a.a.d_2(this, clickListener));
                }
                builder.create().show();
            }
        }

        // Run daily login achievements task
        new DailyProgressTask(this).execute();

        // Load the banner ad
        AdLoader.loadBanner(R.string.admob_banner_exit_main_menu_activity, this, R.id.adViewMainMenuContainer);
    }

    /**
     * Opens the URL with ACTION_VIEW, first limited to intentPackage when one is given. If no
     * activity in that package handles it, the method retries with an unrestricted intent. A null
     * package already makes the first attempt unrestricted.
     */
    public final void openUri(String url, @SuppressWarnings("SameParameterValue") String intentPackage)
    {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intentPackage != null) intent.setPackage(intentPackage);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // No package is set here, so the system may pick any viewer for the URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Handles taps from views whose tag names a network. The view must carry a tag, and an
     * unrecognised tag does nothing.
     */
    public void openSocialNetwork(View sender) {
        String tag = sender.getTag().toString();

        switch (tag) {
            case "facebook":
                final String facebookUrl = "https://www.facebook.com/groups/exampleapp";
                Uri fbUri = Uri.parse(facebookUrl);
                try {
                    // Throws NameNotFoundException when the app is not installed, which leaves the
                    // plain web URI in place.
                    ApplicationInfo fb = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    // An installed and enabled app gets the page through its own URI scheme
                    // wrapping the web address; a disabled app also keeps the web URI.
                    if (fb.enabled) fbUri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                } catch (PackageManager.NameNotFoundException ignored) {}
                startActivity(new Intent(Intent.ACTION_VIEW, fbUri));
                break;
            case "instagram":
                final String instagramUrl = "https://www.instagram.com/examplestudio/";
                final String instagramPackage = "com.instagram.android";
                // Prefers the app's package; openUri falls back to any viewer if that package
                // cannot handle the URL.
                openUri(instagramUrl, instagramPackage);
                break;
            case "youtube":
                final String youtubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL";
                openUri(youtubeUrl, null);
                break;
            case "twitter":
                Intent twi;
                try {
                    // get the Twitter app if possible
                    this.getPackageManager().getPackageInfo("com.twitter.android", 0);
                    // Reached only when the package lookup above did not throw, that is, when the
                    // app is installed.
                    twi = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=EXAMPLE_APP"));
                    // Only the app path adds NEW_TASK; the browser fallback starts without it.
                    twi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    // no Twitter app, revert to browser
                    twi = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app"));
                }
                this.startActivity(twi);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the video lessons item starts a screen; every other item just closes the drawer.
        if (item.getItemId() == R.id.nav_video_lessons) {
            startActivity(new Intent(this, YouTubeActivity.class));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so back never finishes this screen directly; the exit
        // dialog takes over.
        ExitDialog alertDialog = new ExitDialog(this);
        // Non-cancelable, so back or a tap outside the dialog cannot dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Static and holding only a weak activity reference, so a pending task does not keep a closed
     * activity alive.
     */
    public static class DailyProgressTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<MainMenuActivity> activityRef;
        /**
         * Set in doInBackground and used by updateStreak, which must only run while this database
         * is open.
         */
        public AppDatabase database;

        /**
         * Set when an existing achievement advances; new inserts leave it false. It is shared
         * across the three updateStreak calls, so a single change is enough to trigger the welcome
         * message.
         */
        public boolean changed = false;

        public DailyProgressTask(MainMenuActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... params) {
            MainMenuActivity activity = activityRef.get();
            // Skips all database work when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
                // When the stored schema version has no migration, Room drops and recreates the
                // tables, losing stored progress, instead of failing.
                databaseBuilder.fallbackToDestructiveMigration();
                database = databaseBuilder.build();

                Achievement gymStreakAchievement = database.achievementDao().findById(3);
                Achievement gamerStreakAchievement = database.achievementDao().findById(4);
                Achievement happyDrummerStreakAchievement = database.achievementDao().findById(5);

                // Increments of 34, 20 and 10 per day. Starting from 0, the first goes 34, 68,
                // then 100 (102 capped) on the third day; 20 needs five days and 10 needs ten.
                updateStreak(gymStreakAchievement, 34, 3);
                updateStreak(gamerStreakAchievement, 20, 4);
                updateStreak(happyDrummerStreakAchievement, 10, 5);
                // Closed after all three updates, so updateStreak must not be called after this
                // point.
                database.close();
            }

            return null;
        }

        /**
         * A missing achievement is built from the id and increment, stamped with the current time
         * and inserted. An existing one gains the increment at most once per calendar day, capped
         * at 100. An existing achievement with no lastUpdated date is left untouched.
         */
        public final void updateStreak(Achievement achievement, int increment, int id) {
            if (achievement == null) {
                achievement = new Achievement(id, increment);
                achievement.lastUpdated = new Date();
                database.achievementDao().insert(achievement);
            } else {
                Calendar calendar = Calendar.getInstance();

                if (achievement.lastUpdated != null) {
                    calendar.setTime(new Date());

                    // Day, month and year come from the default time zone, so the day boundary is
                    // local midnight.
                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentYear = calendar.get(Calendar.YEAR);

                    calendar.setTime(achievement.lastUpdated);

                    int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int lastMonth = calendar.get(Calendar.MONTH);
                    int lastYear = calendar.get(Calendar.YEAR);

                    // Any differing field means a different calendar day, and two opens on the
                    // same day change nothing. For example, an update at 23:50 and an open at
                    // 00:10 the next day count as a new day, although only 20 minutes have passed.
                    if (currentDay != lastDay || currentMonth != lastMonth || currentYear != lastYear) {
                        // For example, progress 80 with increment 34 becomes min(114, 100) = 100.
                        achievement.progress = Math.min(achievement.progress + increment, 100);
                        achievement.lastUpdated = new Date();
                        database.achievementDao().update(achievement);
                        changed = true;
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Void result) {
            MainMenuActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (changed) {
                    // The welcome-back snackbar appears only if at least one streak advanced.
                    Snackbar
                            .make(activity.findViewById(R.id.drawer_layout), activity.getResources().getString(R.string.bem_vindo_de_volta), Snackbar.LENGTH_LONG)
                            .show();
                }

                // Started only from here, so the check runs after the streak rows are written; it
                // is skipped if the activity is gone.
                new AchievementCheckTask(activity).execute();
            }
        }
    }

    /**
     * Sets the static all-unlocked flag when the number of stored achievements equals the size of
     * the full list from DataHelper.
     */
    public static class AchievementCheckTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<MainMenuActivity> activityRef;

        public AchievementCheckTask(MainMenuActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... params) {
            MainMenuActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
                databaseBuilder.fallbackToDestructiveMigration();
                AppDatabase database = databaseBuilder.build();

                // Compares counts only, not which ids are stored.
                ArrayList<Achievement> userAchievementsList = new ArrayList<>(database.achievementDao().getAll());
                ArrayList<Achievement> allAchievementsList = DataHelper.getAchievements();

                // The user has every achievement
                if(userAchievementsList.size() == allAchievementsList.size()) {
                    // Only ever set to true here; a mismatch leaves the static flag as it was.
                    AppSettings.allAchievementsUnlocked = true;
                }
                database.close();
            }
            return null;
        }
    }
}
