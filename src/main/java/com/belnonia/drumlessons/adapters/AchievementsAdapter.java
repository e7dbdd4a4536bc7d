/*
 * Binds a list of Achievement objects to a RecyclerView, one row each. The adapter keeps the list
 * it is given rather than a copy, so the caller's later changes show once the RecyclerView is told
 * of them. ViewHolder looks up the three row views once per inflated row, and onBindViewHolder
 * then only fills them for the achievement at that position.
 */
package com.belnonia.drumlessons.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.models.Achievement;

import java.util.ArrayList;

/** A row per achievement: name, description and progress; unlocked ones show fully opaque. */
public class AchievementsAdapter extends RecyclerView.Adapter<AchievementsAdapter.ViewHolder> {
    public final ArrayList<Achievement> achievements;

    public AchievementsAdapter(ArrayList<Achievement> achievements) {
        this.achievements = achievements;
    }

    /**
     * Caches the row's name, description and progress views so rebinding a recycled row needs no
     * view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView description;
        public final ProgressBar progress;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvAchievementName);
            description = itemView.findViewById(R.id.tvAchievementDescription);
            progress = itemView.findViewById(R.id.pbAchievementProgress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView adds the row itself; the
        // parent still supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Achievement achievement = achievements.get(position);
        // nameResId and descriptionResId are string resource ids, so each achievement must carry
        // them, as the list from DataHelper.getAchievements() does.
        holder.name.setText(achievement.nameResId);
        holder.description.setText(achievement.descriptionResId);
        holder.progress.setProgress(achievement.progress);
        // Locked rows are drawn at half opacity, unlocked ones fully.
        holder.itemView.setAlpha(achievement.unlocked ? 1.0F : 0.5F);
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }
}
