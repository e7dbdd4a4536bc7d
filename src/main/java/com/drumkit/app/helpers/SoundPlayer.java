package com.drumkit.app.helpers;

import android.content.ContentValues;
import android.media.SoundPool;
import android.view.View;

/** Plays the sound whose SoundPool id the drum part's tag carries under "soundId". */
public class SoundPlayer implements Runnable {
    public final SoundPool soundPool;
    public final View view;

    public SoundPlayer(SoundPool soundPool, View view) {
        this.soundPool = soundPool;
        this.view = view;
    }

    @Override
    public void run() {
        int soundId = ((ContentValues) view.getTag()).getAsInteger("soundId");
        soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
    }
}
