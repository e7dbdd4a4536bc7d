/*
 * Handles taps on the prize button using the counts held by the achievements screen's loading
 * task. The task's achievements list and doneCount must be filled before the first tap.
 */
package com.belnonia.drumlessons.listeners;

import android.view.View;
import android.widget.Toast;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.activities.AchievementsActivity;
import com.belnonia.drumlessons.settings.AppSettings;

/** The prize button: with every achievement done it gives the trophy, else it tells how many remain. */
public class PrizeClickListener implements View.OnClickListener {
    public final AchievementsActivity.LoadAchievementsTask task;

    public PrizeClickListener(AchievementsActivity.LoadAchievementsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // With 10 achievements and 7 done this gives 3, and the toast says 3 remain.
        int remaining = task.achievements.size() - task.doneCount;
        if (remaining == 0) {
            // Only sets the in-memory flag; it is not stored, so it resets when the process ends.
            AppSettings.trophyIcon = true;
            view.setBackgroundResource(R.drawable.trophy);
            Toast.makeText(view.getContext(), R.string.parabens_premio, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.faltam_conquistas, remaining), Toast.LENGTH_LONG).show();
        }
    }
}
