package com.belnonia.drumlessons.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * An achievement's stored progress (0 to 100). The name and description resources are only set
 * on the list that DataHelper.getAchievements() builds, for the achievements screen.
 */
@Entity(tableName = "achievement")
public class Achievement {
    @PrimaryKey
    public long id;
    public int progress;
    public Date lastUpdated;

    @Ignore
    public boolean unlocked;
    @Ignore
    public int nameResId;
    @Ignore
    public int descriptionResId;

    public Achievement(long id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    @Ignore
    public Achievement(long id, int nameResId, int descriptionResId) {
        this(id, 0);
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
    }
}
