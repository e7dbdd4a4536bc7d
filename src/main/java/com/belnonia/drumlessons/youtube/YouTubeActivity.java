/*
 * Shows YouTube playlists. On creation it warns when the device is offline, builds a YouTube Data
 * API client, and puts a PlaylistFragment with the playlist ids into the container. The client's
 * root URL can be overridden from shared preferences. The client is kept in a field and set
 * directly on each fragment, both one created here and one the fragment manager restores. The
 * options menu item swaps in a fresh fragment with the same ids, and the floating button opens the
 * user video intro screen.
 */
package com.belnonia.drumlessons.youtube;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.activities.FakeToolbarActivity;
import com.belnonia.drumlessons.activities.UserVideoIntro;

public class YouTubeActivity extends FakeToolbarActivity {

    public YouTube youTubeService;
    public final NetHttpTransport transport = new NetHttpTransport();
    public final JsonFactory jsonFactory = new GsonFactory();
    /**
     * These ids go to each PlaylistFragment this activity creates, under the key
     * YOUTUBE_PLAYLIST_IDS.
     */
    public static final String[] playlistIds = {"PLL9_-kvrnp1972Doh8-vxYhvdmFJVTzlh"};

    @Override
    public int getLayoutResId() {
        return R.layout.youtube_activity;
    }

    @Override
    public int getAdBannerStringId() {
        return R.string.admob_banner_test;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline. The toast only warns, and setup carries on, so
        // the fragment is still built.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected)
            Toast.makeText(this, "No Internet Connection Detected", Toast.LENGTH_LONG).show();

        // No HttpRequestInitializer is given, so requests get no credentials or extra headers from
        // this builder.
        YouTube.Builder videoListRequest = new YouTube.Builder(
                this.transport,
                this.jsonFactory, null);
        videoListRequest.setApplicationName(getResources().getString(R.string.app_name));
        // The root URL falls back to YouTube.DEFAULT_ROOT_URL when the youtubeRootUrl preference
        // is unset, so a stored value can point requests at another server.
        videoListRequest.setRootUrl(getSharedPreferences("sharedPreferences", MODE_PRIVATE).getString("youtubeRootUrl", YouTube.DEFAULT_ROOT_URL));
        youTubeService = videoListRequest.build();

        //Inflate Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String[] pi = playlistIds;
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putStringArray("YOUTUBE_PLAYLIST_IDS", pi);
        fragment.setArguments(args);
        // The service goes in the field youTubeService, not the Bundle. A fragment re-created by
        // the fragment manager (after a rotation) gets its arguments back but not the service, so
        // it is handed the service here, and no second fragment is added over it.
        fragment.youTubeService = youTubeService;
        PlaylistFragment restored = (PlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            restored.youTubeService = youTubeService;
        } else {
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }

        FloatingActionButton mFabAddVideo = findViewById(R.id.fabAddVideo);
        mFabAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(YouTubeActivity.this, UserVideoIntro.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.you_tube, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Replace discards the current fragment and shows a fresh one built from the same ids. The
        // service has to be set on it again, because it is not carried in the Bundle.
        if (id == R.id.action_recyclerview) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String[] pi = playlistIds;
            PlaylistFragment fragment = new PlaylistFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArray("YOUTUBE_PLAYLIST_IDS", pi);
            fragment.setArguments(bundle);
            fragment.youTubeService = youTubeService;
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
