package com.belnonia.drumlessons.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.drumlessons.R;

/**
 * Invites the user to send a video of their playing.
 */
public class UserVideoIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_intro);
    }
}
