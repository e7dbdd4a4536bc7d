/*
 * Runs a drum screen: it reads a drumkit and its parts from DataHelper, places one touchable
 * ImageView per part, and loads each part's sound into a SoundPool. Taps can be recorded into a
 * timed note list and saved. A saved recording or a lesson asset can be played back note by note
 * through PlaybackTask. In game mode the lesson plays first, then a PracticeSession checks the
 * user's taps, and SaveScoreTask stores a score and two achievement percentages before showing a
 * ScoreDialog. The static recordedNotes and levelId fields carry data from playback to the
 * practice session and the score task.
 */
package com.belnonia.drumlessons.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.drumkit.app.actions.DrumkitSelectListener;
import com.drumkit.app.actions.NotePlayer;
import com.drumkit.app.actions.RecordingSaver;
import com.drumkit.app.dao.AchievementDao_Impl;
import com.drumkit.app.dao.ScoreDao_Impl;
import com.drumkit.app.dialogs.ScoreDialog;
import com.drumkit.app.helpers.AdLoader;
import com.drumkit.app.helpers.DataHelper;
import com.drumkit.app.helpers.DrumTouchListener;
import com.drumkit.app.helpers.EventLogger;
import com.drumkit.app.helpers.PracticeSession;
import com.drumkit.app.helpers.SoundPlayer;
import com.belnonia.drumlessons.models.Achievement;
import com.drumkit.app.model.DrumPart;
import com.drumkit.app.model.Drumkit;
import com.drumkit.app.model.Lesson;
import com.drumkit.app.model.RecordedNote;
import com.drumkit.app.model.Recording;
import com.drumkit.app.model.Score;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.database.AppDatabase;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch extras choose what the screen does. "drumkitId" picks the kit, and "gameMode" is checked
 * before "playRecordMode", so game mode wins when both are set. "levelId", "recordId",
 * "blockScore" and "drumkitSelected" refine each mode.
 */
public class DrumActivity extends AppCompatActivity {

    public DisplayMetrics displayMetrics;

    public RelativeLayout drumkitContainer;
    public Context appContext;
    public SoundPool soundPool;
    public View.OnTouchListener touchListener;

    public Drumkit drumkit;
    public ArrayList<DrumPart> drumParts;

    public Boolean isRecording = false;

    /**
     * This one static list is shared by recording (recordStop and registerNote), by startPlayback,
     * by the PracticeSession built after game playback, and by SaveScoreTask, which reads its size
     * as the total note count.
     */
    public static ArrayList<RecordedNote> recordedNotes;
    /**
     * Time in milliseconds of the last recorded note, or of the start of the recording. It stays
     * null until recordStop first starts a recording.
     */
    public Long lastNoteTime;
    public static int lastIndex;

    /**
     * This is static so SaveScoreTask, a static nested class, can read the level set in onCreate
     * when it builds the Score.
     */
    public static long levelId;
    /**
     * Only set at the end of game-mode playback. While it is null, playSound just plays sounds.
     */
    public PracticeSession practiceSession;

    public ProgressBar progressBar;
    public TextView instructionsText;

    public boolean drumkitSelected;

    /**
     * The list is stored in the static recordedNotes before playback. That way a game-mode
     * PracticeSession created in PlaybackTask.onPostExecute compares the user's taps against the
     * same notes.
     */
    public final void startPlayback(ArrayList<RecordedNote> recordedNotes) {

        // link each note to the index and view of its drum part
        for (RecordedNote recordedNote : recordedNotes) {
            // This is a linear search by id that stops at the first match. A note whose drumPartId
            // matches no loaded part keeps its default view and index.
            for (int i = 0; i < drumParts.size(); i++) {
                if (drumParts.get(i).id == recordedNote.drumPartId) {
                    recordedNote.drumPartView = drumParts.get(i).imageView;
                    recordedNote.drumPartIndex = i;
                    break;
                }
            }
        }


        DrumActivity.recordedNotes = recordedNotes;
        // Game mode is read from the launching intent rather than passed in. A recording loaded in
        // playRecordMode therefore only plays in non-game mode, because onCreate never reaches
        // that branch when gameMode is set.
        boolean gameMode = getIntent().getBooleanExtra("gameMode", false);
        new PlaybackTask(this, recordedNotes, gameMode).execute();

    }

    public void animate(View view) {
        AnimationBuilder animation;
        // Kit id 3 flashes the part's background through an ARGB colour animation between the ints
        // -1 and 0. Every other kit pulses the part up to 110% scale and back.
        if (drumkit.id == 3L) {
            // flash the background color
            animation = ViewAnimator.animate(view);
            int[] colors = {-1, 0};
            // ObjectAnimators are appended straight to the builder's animator list for each target
            // view. The ArgbEvaluator makes the colour ints blend per channel instead of as plain
            // numbers.
            for (View target : animation.views) {
                ObjectAnimator animator = ObjectAnimator.ofInt(target, "backgroundColor", colors);
                animator.setEvaluator(new ArgbEvaluator());
                animation.animatorList.add(animator);
            }
        } else {
            // pulse the scale
            animation = ViewAnimator.animate(view);
            float[] scale = {1.0F, 1.1F, 1.0F};
            animation.property("scaleX", scale);
            animation.property("scaleY", scale);
        }
        // Both animation styles last 200 ms.
        animation.viewAnimator.duration = 200L;
        animation.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // no state restoration

        setContentView(R.layout.activity_drum);

        appContext = getApplicationContext();

        ((ImageButton) findViewById(R.id.btnDrumkitSelect)).setOnClickListener(new DrumkitSelectListener(this));

        displayMetrics = new DisplayMetrics();
        // These metrics drive every dp-to-pixel size and the percentage-based Y position of the
        // parts below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        drumkitContainer = (RelativeLayout) findViewById(R.id.drumkitContainer);

        // is it first load of this drumkit, after the user has chosen?
        drumkitSelected = getIntent().getBooleanExtra("drumkitSelected", false);


        // load ad
        AdLoader.loadBanner(R.string.admob_banner_drum_activity, this, R.id.drumActivityAdViewContainer);

        // drumkitId received with the intent, to load the correct drumkit
        long drumkitId = getIntent().getLongExtra("drumkitId", 1);

        // track custom drumkit selection
        if (drumkitSelected) {
            // Only kit ids 2 and 3 are logged, and only on the launch that follows the user
            // picking a kit.
            if (drumkitId == 2) {
                new EventLogger(this, 11, 100).execute();
            } else if (drumkitId == 3) {
                new EventLogger(this, 12, 100).execute();
            }
        }

        if (soundPool != null) {
            soundPool.release();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            // At most four sounds play at once. On releases before Lollipop the older constructor
            // gives the same limit on the music stream.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }


        touchListener = new DrumTouchListener(this);

        drumParts = new ArrayList<>();

        drumkit = DataHelper.getDrumkit(drumkitId);

        // The background and each part image are looked up by resource name at runtime. A name
        // with no matching drawable yields 0 from getIdentifier.
        int drumkitPhotoId = appContext.getResources().getIdentifier("drawable/" + drumkit.backgroundImage, null, appContext.getPackageName());
        drumkitContainer.setBackgroundResource(drumkitPhotoId);

        List<DrumPart> loadedDrumParts = DataHelper.getDrumParts(drumkitId);

        // add drum parts to drumkit
        for (DrumPart part : loadedDrumParts) {

            ImageView partImage = new ImageView(appContext);

            int drumPartResource = appContext.getResources().getIdentifier("drawable/" + part.imageName, null, appContext.getPackageName());

            partImage.setImageDrawable(ContextCompat.getDrawable(appContext, drumPartResource));
            // applyDimension multiplies dp by the screen density, and the cast truncates. For
            // example, a width of 100 dp at density 2.0 gives 200 px.
            int partWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, part.width, displayMetrics);
            int partHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, part.height, displayMetrics);          //size in dip

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(partWidth, partHeight);
            partImage.setLayoutParams(layoutParams);

            drumkitContainer.addView(partImage);

            // load sound for the drum part, assign in the view an id from SoundPool, and attach onTouchListener
            int soundResId = appContext.getResources().getIdentifier("raw/" + part.soundName, null, appContext.getPackageName());
            ContentValues contentValues = new ContentValues();
            // SoundPool.load returns the sound id immediately while loading continues. The tag
            // keys "soundId", "drumPartName" and "drumpartId" are how other code reads a part back
            // from its view; registerNote depends on the exact spelling "drumpartId".
            contentValues.put("soundId", soundPool.load(this, soundResId, 1));
            contentValues.put("drumPartName", part.name);
            contentValues.put("drumpartId", part.id);
            partImage.setTag(contentValues);
            partImage.setOnTouchListener(touchListener);

            // set drumpart position
            boolean alternativeMode = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getBoolean("inverse", false);

            // The mirrored X is used only when the "inverse" preference is on and the part defines
            // an inverseX. Parts without one keep their normal X in both layouts.
            if (alternativeMode && part.inverseX != null) {
                partImage.setX(part.getInverseX(displayMetrics));
            } else {
                partImage.setX(part.getX(displayMetrics));
            }

            // Y is a percentage of screen height. For example, 1080 px high with yPercent 50 gives
            // 540.0. The value goes through a string before becoming the float.
            partImage.setY(Float.parseFloat(displayMetrics.heightPixels * part.yPercent / 100.0F + ""));

            // store the drumpart reference and ImageView to Reflect drumkit later
            part.imageView = partImage;
            // The part keeps its ImageView so reflectDrum can move it later and startPlayback can
            // link notes to it.
            drumParts.add(part);
        }

        // join recording mode
        boolean playRecordMode = getIntent().getBooleanExtra("playRecordMode", false);
        boolean gameMode = getIntent().getBooleanExtra("gameMode", false);

        if (gameMode) {
            // disable recorder, show progress bar and instructions
            (findViewById(R.id.btnDrumkitSelect)).setVisibility(View.GONE);
            (findViewById(R.id.btnReflectDrum)).setVisibility(View.GONE);
            (findViewById(R.id.btnRecordStop)).setVisibility(View.GONE);
            (findViewById(R.id.play)).setVisibility(View.GONE);

            instructionsText = (TextView) findViewById(R.id.tvGameInstructions);
            instructionsText.setVisibility(View.VISIBLE);

            progressBar = (ProgressBar) findViewById(R.id.pbLessonProgress);
            progressBar.setVisibility(View.VISIBLE);

            // Saved in the static field so SaveScoreTask later records the score against this
            // level.
            levelId = getIntent().getLongExtra("levelId", 1);

            // load the lesson from the assets
            Lesson l = null;
            try {
                // The lesson asset is "lessons/<levelId>.json" with keys id, name, drumkit and
                // lesson. The text under "lesson" is kept as notesJson and parsed as a JSON array
                // of notes next.
                JSONObject lessonJson = new JSONObject(DataHelper.readAsset(this, "lessons/" + levelId + ".json"));
                long lessonId = lessonJson.getLong("id");
                String lessonName = lessonJson.getString("name");
                long lessonDrumkit = lessonJson.getLong("drumkit");
                String lessonNotes = lessonJson.getString("lesson");
                l = new Lesson(lessonId, lessonName, lessonDrumkit, false);
                l.notesJson = lessonNotes;
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ArrayList<RecordedNote> parsedNotes = new ArrayList<>();
            try {
                JSONArray notesArray = new JSONArray(l.notesJson);
                for (int i = 0; i < notesArray.length(); i++) {
                    // Each note object needs a "duration", meaning milliseconds to wait before the
                    // note, and a "drumpartId". A JSON error stops parsing and keeps the notes
                    // read so far.
                    long duration = notesArray.getJSONObject(i).getLong("duration");
                    long drumPartId = notesArray.getJSONObject(i).getLong("drumpartId");

                    parsedNotes.add(new RecordedNote(drumPartId, duration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            startPlayback(parsedNotes);

        } else if (playRecordMode) {
            // Recording id 0 is the fallback when the extra is missing.
            long recordingId = getIntent().getLongExtra("recordId", 0);

            new EventLogger(this, 9, 100).execute();

            new LoadRecordingTask(this, recordingId).execute();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // hide the navigation bar when playing drumkit
        int uiOptions = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 8 : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }

    /**
     * Play corresponding sound of the drumpart
     *
     * @param view the view that holds the ImageView clicked
     */
    public void playSound(View view) {

        // A fresh thread per tap plays the sound, so the touch is not delayed by playback.
        SoundPlayer soundPlayer = new SoundPlayer(soundPool, view);

        // Taps count toward the lesson only while a session is active. When handleNote returns
        // true, the session is switched off before the score task starts, so later taps cannot
        // start a second save. The session's mistakeCount is passed as the task's count.
        if(practiceSession != null && practiceSession.active && practiceSession.handleNote(view)){
            // lesson completed (or at least this note must finish);

            practiceSession.active = false;

            new SaveScoreTask(this, practiceSession.mistakeCount).execute();

        }

        new Thread(soundPlayer).start();
    }


    public void recordStop(View view) {

        // Searches inside the clicked view for the record/stop button. When the clicked view is
        // that button itself, findViewById returns it directly.
        ImageView image = (ImageView) view.findViewById(R.id.btnRecordStop);

        int drawableId;
        // Each press toggles recording. Starting swaps in the stop icon and resets the note list
        // and start time. Stopping swaps back to the record icon and asks for a name.
        if (!isRecording) {
            // start recording
            isRecording = true;

            drawableId = R.drawable.ic_stop_black_24dp;

            // create new empty array of recordedNotes, and set long startTime to currentTimeInMillis

            // start new recording
            lastNoteTime = System.currentTimeMillis();
            // A new list replaces any earlier recording, so notes from a previous take are not
            // carried over.
            recordedNotes = new ArrayList<>();

        } else {
            // stop recording
            isRecording = false;

            drawableId = R.drawable.ic_fiber_manual_record_black_24dp;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle(getResources().getString(R.string.de_um_titulo_para_a_sua_gravacao));

            // set dialog view
            final EditText input = new EditText(this);

            input.setInputType(InputType.TYPE_CLASS_TEXT);

            Date date = new Date(System.currentTimeMillis());
            DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

            // The suggested title is the localized "recording" label plus the current date and
            // time in the short style for the device locale.
            input.setText(getResources().getString(R.string.gravacao) + ": " + fmt.format(date));

            alertDialogBuilder.setView(input);


            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.salvar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String recordingName = input.getText().toString();

                    // RecordingSaver runs on AsyncTask's default background executor, off the UI
                    // thread.
                    AsyncTask.execute(new RecordingSaver(DrumActivity.this, recordingName));

                    new EventLogger(DrumActivity.this, 8, 100).execute();

                }
            });

            // The dialog has only a Save button, and back or outside taps do not close it, so the
            // user must save to dismiss it.
            alertDialogBuilder.setCancelable(false);


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

        image.setImageResource(drawableId);

    }

    public void reflectDrum(View view) {

        // change drumParts positions

        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // Toggles the layout. Parts are placed for the opposite of the stored setting, and then
        // the flipped value is saved. For example, a stored false moves the parts to their inverse
        // X and stores true.
        boolean alternativeMode = sharedPreferences.getBoolean("inverse", false);

        for (DrumPart part : drumParts) {

            if (!alternativeMode && part.inverseX != null) {
                part.imageView.setX(part.getInverseX(displayMetrics));
            } else {
                part.imageView.setX(part.getX(displayMetrics));
            }

        }

        // apply() writes the preference asynchronously. onCreate of a later launch reads it to
        // choose the starting layout.
        sharedPreferences.edit().putBoolean("inverse", !alternativeMode).apply();

        new EventLogger(this, 10, 100).execute();
    }

    public void goHome(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the pool frees every sound loaded in onCreate.
        soundPool.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openRecordingsActivity(View view) {
        Intent intent = new Intent(this, RecordingsActivity.class);
        startActivity(intent);
    }

    /**
     * Relies on recordStop having started a recording, which sets lastNoteTime and recordedNotes.
     * Each note stores the gap since the previous one. For example, starting at 1000 ms and
     * tapping at 1250 and 1600 stores durations 250 and 350.
     */
    public void registerNote(View view) {

        long drumPartId = (long) ((ContentValues) view.getTag()).get("drumpartId");

        long duration = System.currentTimeMillis() - lastNoteTime;
        lastNoteTime = System.currentTimeMillis();
        recordedNotes.add(new RecordedNote(drumPartId, duration));
    }

    /**
     * Plays notes in the background by sleeping each note's duration before posting it to the UI
     * thread, which reproduces the recorded gaps. The activity is held weakly, and each stage
     * returns early once it is gone or finishing.
     */
    public static class PlaybackTask extends AsyncTask<Void, Integer, Void> {

        public WeakReference<DrumActivity> activityRef;
        public final ArrayList<RecordedNote> notes;
        public int progress = 0;
        public final boolean gameMode;

        public PlaybackTask(DrumActivity activity, ArrayList<RecordedNote> notes, boolean gameMode) {
            activityRef = new WeakReference<>(activity);

            this.notes = notes;
            this.gameMode = gameMode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (gameMode) {
                final DrumActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) return;

                activity.instructionsText.setText(activity.getResources().getString(R.string.escute_o_ritmo));
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            final DrumActivity activity = activityRef.get();
            // The activity is resolved once here and held strongly for the whole loop.
            if (activity == null || activity.isFinishing()) return null;

            // on game mode, wait before the first note
            if (gameMode) {
                try {
                    // In game mode, a 1 second pause comes before the first note.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            int index = 0;
            for (final RecordedNote note : notes) {
                try {
                    Thread.sleep(note.getDuration());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (gameMode) {
                    index++;
                    // Progress is the percentage of notes played, using integer division. For
                    // example, the 3rd of 8 notes gives 300 / 8 = 37.
                    progress = index * 100 / notes.size();
                }

                // NotePlayer receives this task, whose progress was just updated, and runs on the
                // UI thread so it can touch views.
                activity.runOnUiThread(new NotePlayer(this, activity, note));


            }

            // on game mode, wait after the last note
            if (gameMode) {
                try {
                    // A 500 ms pause follows the last note before the user's turn begins.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            super.onPostExecute(param);

            if (gameMode) {
                // user turn to play
                final DrumActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) return;

                activity.instructionsText.setText(activity.getResources().getString(R.string.agora_toque_igual));

                // The session uses the static recordedNotes that startPlayback stored, which is
                // the lesson just played. It is marked active before the first handleNote call,
                // and that call passes null instead of a tapped view.
                activity.practiceSession = new PracticeSession(activity.drumParts, recordedNotes, activity.progressBar);
                activity.practiceSession.active = true;
                activity.practiceSession.handleNote(null);
            }
        }

    }

    /**
     * Builds the Score, stores it with the overall and three-star achievement percentages, and
     * then shows the result dialog on the UI thread. A new database connection is opened for this
     * run and closed at the end.
     */
    public static class SaveScoreTask extends AsyncTask<Void, Integer, Void> {

        public WeakReference<DrumActivity> activityRef;
        public Score score;
        public ScoreDialog resultDialog;
        public int correctCount;

        public SaveScoreTask(DrumActivity activity, int correctCount) {
            activityRef = new WeakReference<>(activity);
            this.correctCount = correctCount;
            // The dialog is created here, on the thread that constructs the task, and filled with
            // the score in onPostExecute.
            resultDialog = new ScoreDialog(activityRef.get());
        }

        @Override
        public Void doInBackground(Void... params) {

            DrumActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return null;

            // The database name "megadrum-db" must match the one LoadRecordingTask opens.
            AppDatabase db = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db").build();

            final int totalNotes = recordedNotes.size();

            // The long level id is converted to int through a string. A value outside int range
            // would throw NumberFormatException.
            score = new Score(Integer.parseInt(levelId + ""), totalNotes, correctCount);

            // A count of 0 keeps 3 stars and leaves errorsPercent unset. Otherwise the count is
            // taken as a percentage of all notes. For example, 3 of 10 gives 30 and 2 stars, while
            // 6 of 10 gives 60 and 1 star.
            int stars = 3;
            if (correctCount != 0) {
                final long errorsPercent = correctCount * 100 / totalNotes;
                score.errorsPercent = errorsPercent;
                if (errorsPercent > 50) {
                    stars = 1;
                } else {
                    stars = 2;
                }
            }

            score.stars = stars;

            // don't save score when blockScore is set
            if(!activity.getIntent().getBooleanExtra("blockScore", false)) {
                ScoreDao_Impl scoreDao = (ScoreDao_Impl) db.scoreDao();
                db.assertNotSuspendingTransaction();
                db.beginTransaction();
                // The finally block runs endTransaction() even when the insert throws.
                try {
                    scoreDao.insert(score);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // scoring all lessons system
                RoomSQLiteQuery allScoresQuery = RoomSQLiteQuery.acquire("SELECT * FROM score", 0);
                db.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(db, allScoresQuery, false, null);
                final ArrayList<Score> scores;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int levelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id_level");
                    int starsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stars");
                    int totalNotesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total_notes");
                    int mistakesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mistakes");
                    int errorsPercentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "errorsPercent");
                    scores = new ArrayList<>(cursor.getCount());
                    // Each row is rebuilt through the three-value constructor, and then its id,
                    // stars and errorsPercent are set from their columns.
                    while (cursor.moveToNext()) {
                        Score row = new Score(cursor.getInt(levelIndex), cursor.getInt(totalNotesIndex), cursor.getInt(mistakesIndex));
                        row.id = cursor.getInt(idIndex);
                        row.stars = cursor.getInt(starsIndex);
                        row.errorsPercent = cursor.getLong(errorsPercentIndex);
                        scores.add(row);
                    }
                } finally {
                    cursor.close();
                    allScoresQuery.release();
                }

                // one three-star score per level
                // GROUP BY id_level yields at most one row per level that has any three-star
                // score.
                RoomSQLiteQuery threeStarsQuery = RoomSQLiteQuery.acquire("SELECT * FROM score WHERE stars = 3 GROUP BY id_level", 0);
                db.assertNotSuspendingTransaction();
                Cursor threeStarsCursor = DBUtil.query(db, threeStarsQuery, false, null);
                final ArrayList<Score> oneScorePerLevel;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "id");
                    int levelIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "id_level");
                    int starsIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "stars");
                    int totalNotesIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "total_notes");
                    int mistakesIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "mistakes");
                    int errorsPercentIndex = CursorUtil.getColumnIndexOrThrow(threeStarsCursor, "errorsPercent");
                    oneScorePerLevel = new ArrayList<>(threeStarsCursor.getCount());
                    // The size of this list is the number of levels with at least one three-star
                    // score.
                    while (threeStarsCursor.moveToNext()) {
                        Score row = new Score(threeStarsCursor.getInt(levelIndex), threeStarsCursor.getInt(totalNotesIndex), threeStarsCursor.getInt(mistakesIndex));
                        row.id = threeStarsCursor.getInt(idIndex);
                        row.stars = threeStarsCursor.getInt(starsIndex);
                        row.errorsPercent = threeStarsCursor.getLong(errorsPercentIndex);
                        oneScorePerLevel.add(row);
                    }
                } finally {
                    threeStarsCursor.close();
                    threeStarsQuery.release();
                }

                String[] assetsList;
                try {
                    // The number of files in the lessons asset folder is taken as the total number
                    // of levels. If the listing fails, the count becomes 0.
                    assetsList = activity.getAssets().list("lessons");
                } catch (final IOException e) {
                    e.printStackTrace();
                    assetsList = null;
                }

                final int numLessons = assetsList != null ? assetsList.length : 0;

                // Each level counts once, however many attempts it has: for example, 5 levels
                // played with 20 lesson files gives 25.
                HashSet<Integer> playedLevels = new HashSet<>();
                for (Score row : scores) playedLevels.add(row.idLevel);
                final int percentGameScore = playedLevels.size() * 100 / numLessons;

                // For example, 4 levels with a three-star score out of 20 lesson files gives 20.
                final int threeStarsPercent = oneScorePerLevel.size() * 100 / numLessons;

                ((AchievementDao_Impl) db.achievementDao()).insertAchievement(new Achievement(1L, percentGameScore));
                ((AchievementDao_Impl) db.achievementDao()).insertAchievement(new Achievement(2L, threeStarsPercent));
            }
            db.close();

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            DrumActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // The score is null when doInBackground returned early.
            resultDialog.score = score;
            resultDialog.setCancelable(false);
            resultDialog.show(activity.getSupportFragmentManager(), null);
        }

    }

    /**
     * Loads one recording row by id on a background thread, then parses its notes and starts
     * playback on the UI thread.
     */
    public static class LoadRecordingTask extends AsyncTask<Void, Integer, Void> {

        public WeakReference<DrumActivity> activityRef;
        public long recordingId;
        public Recording recording;

        public LoadRecordingTask(DrumActivity activity, long recordingId) {
            activityRef = new WeakReference<>(activity);
            this.recordingId = recordingId;
        }

        @Override
        public Void doInBackground(Void... params) {

            DrumActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return null;

            RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(activity, AppDatabase.class, "megadrum-db");
            // Opened with destructive migration fallback, so a schema version change drops and
            // rebuilds the tables instead of failing.
            databaseBuilder.fallbackToDestructiveMigration();
            AppDatabase database = databaseBuilder.build();

            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recording WHERE id = ? LIMIT 1", 1);
            // The id is bound to the single placeholder, and LIMIT 1 returns at most one row. No
            // row leaves the recording null.
            query.bindLong(1, recordingId);
            database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(database, query, false, null);
            Recording loadedRecording;
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int drumkitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "drumkit");
                int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes_json");
                // Columns are read by name, so the row maps onto Recording whatever the column
                // order is.
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(nameIndex);
                    long drumkit = cursor.getLong(drumkitIndex);
                    loadedRecording = new Recording(name, drumkit);
                    loadedRecording.id = cursor.getLong(idIndex);
                    loadedRecording.notesJson = cursor.getString(notesIndex);
                } else {
                    loadedRecording = null;
                }
            } finally {
                cursor.close();
                query.release();
            }
            database.close();

            recording = loadedRecording;

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            final DrumActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // parse the notes of the recording
            ArrayList<RecordedNote> parsedNotes = null;
            try {
                String notesJson = recording.notesJson;

                parsedNotes = new ArrayList<>();

                JSONArray notesArray = new JSONArray(notesJson);

                // Uses the same note format as the lesson assets, a "duration" and a "drumpartId"
                // per entry. A JSON error keeps the notes parsed before it.
                for (int i = 0; i < notesArray.length(); i++) {
                    long duration = notesArray.getJSONObject(i).getLong("duration");
                    long drumPartId = notesArray.getJSONObject(i).getLong("drumpartId");

                    parsedNotes.add(new RecordedNote(drumPartId, duration));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The intent has no game mode in this path, so playback only replays the notes and
            // starts no practice session.
            activity.startPlayback(parsedNotes);
        }

    }
}
