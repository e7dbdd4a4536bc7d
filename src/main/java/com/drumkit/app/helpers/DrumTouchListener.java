package com.drumkit.app.helpers;

import android.view.MotionEvent;
import android.view.View;

import com.belnonia.drumlessons.activities.DrumActivity;

/** A touch on a drum part plays and animates it, and records it while recording. */
public class DrumTouchListener implements View.OnTouchListener {
    public final DrumActivity activity;

    public DrumTouchListener(DrumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.playSound(view);
            activity.animate(view);
            if (activity.isRecording) {
                activity.registerNote(view);
            }
        }
        return true;
    }
}
