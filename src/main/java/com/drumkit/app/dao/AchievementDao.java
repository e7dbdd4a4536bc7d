package com.drumkit.app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.belnonia.drumlessons.models.Achievement;

import java.util.List;

/**
 * Room queries and writes for the achievement table.
 */
@Dao
public interface AchievementDao {
    @Query("SELECT * FROM achievement")
    List<Achievement> getAll();

    /**
     * Returns null when no achievement row has that id.
     */
    @Query("SELECT * FROM achievement WHERE id = :id LIMIT 1")
    Achievement findById(long id);

    /**
     * Uses the default ABORT conflict rule, so inserting an id already stored fails.
     */
    @Insert
    void insert(Achievement achievement);

    /**
     * Matches the row by primary key; nothing changes if the id is absent.
     */
    @Update
    void update(Achievement achievement);

    /** Stores the achievement's progress, replacing the row it had. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAchievement(Achievement achievement);
}
