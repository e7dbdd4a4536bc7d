/*
 * Shows one row per Recording in a RecyclerView and binds three things to each row: its name, a
 * tap that opens DrumActivity in replay mode, and a long-press context menu with one delete item.
 * That item stores the adapter position as its group id and the recording id, narrowed to int, as
 * its order. The activity that handles the selection can then find both without another lookup.
 * The list is shared with its owner, which must notify the adapter after changing it.
 */
package com.drumlessons.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.activities.DrumActivity;
import com.drumkit.app.model.Recording;

import java.util.ArrayList;

/**
 * A row per recording. A tap replays it on its kit; a long press offers delete, whose menu item
 * carries the recording id as its order and the list position as its group id.
 */
public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.ViewHolder> {
    public final ArrayList<Recording> recordings;

    public RecordingsAdapter(ArrayList<Recording> recordings) {
        this.recordings = recordings;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvRecordingName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Recording recording = recordings.get(position);
        holder.name.setText(recording.name);
        // Listeners are set again on every bind, so a recycled row always opens the recording it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, DrumActivity.class);
                // Three extras: the replay flag, the row id to load and the kit to lay out. The
                // tests read drumkitId back as a long.
                intent.putExtra("playRecordMode", true);
                intent.putExtra("recordId", recording.id);
                intent.putExtra("drumkitId", recording.drumkit);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is read when the menu opens, not captured at bind time, so it stays
                // correct after earlier rows are removed. The id is cast to int to fit the order
                // argument.
                menu.add(holder.getAdapterPosition(), 0, (int) recording.id, R.string.apagar);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }
}
