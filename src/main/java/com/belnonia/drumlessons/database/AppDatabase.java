/*
 * Declares the Room database holding achievements, scores and recordings at schema version 1, and
 * hands out one DAO per table, with Room supplying the implementations. RecordingSaver and
 * EventLogger open it as "megadrum-db" with fallbackToDestructiveMigration, which lets Room
 * rebuild the tables, losing their rows, when the version changes without a migration.
 */
package com.belnonia.drumlessons.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.belnonia.drumlessons.models.Achievement;
import com.drumkit.app.dao.AchievementDao;
import com.drumkit.app.dao.ScoreDao;
import com.drumkit.app.model.Recording;
import com.drumkit.app.model.Score;
import com.drumlessons.app.dao.RecordingDao;

import java.util.Date;

/** The app's Room database, "megadrum-db". */
@Database(entities = {Achievement.class, Score.class, Recording.class}, version = 1)
@TypeConverters(AppDatabase.DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    public abstract AchievementDao achievementDao();

    public abstract ScoreDao scoreDao();

    public abstract RecordingDao recordingDao();

    // Lets Room store Date fields as epoch milliseconds in a Long column; null maps to null both
    // ways, so an unset lastUpdated stays empty.
    public static class DateConverter {
        @TypeConverter
        public static Date toDate(Long time) {
            return time == null ? null : new Date(time);
        }

        @TypeConverter
        public static Long toTime(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
