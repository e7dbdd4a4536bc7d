/*
 * Room access to the recording table: insert stores a recording and returns its generated row id,
 * and delete removes the row with a given id.
 */
package com.drumlessons.app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.drumkit.app.model.Recording;

@Dao
public interface RecordingDao {
    @Insert
    long insert(Recording recording);

    @Query("DELETE FROM recording WHERE id = :id")
    void delete(long id);
}
