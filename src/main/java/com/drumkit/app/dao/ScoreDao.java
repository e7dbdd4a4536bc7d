/*
 * Room insert for finished lessons' scores.
 */
package com.drumkit.app.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import com.drumkit.app.model.Score;

@Dao
public interface ScoreDao {
    @Insert
    void insert(Score score);
}
