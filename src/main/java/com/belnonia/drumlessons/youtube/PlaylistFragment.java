/*
 * Fetches the videos of one or more YouTube playlists on a worker thread and shows their titles in
 * a list. youTubeService must be set and the "YOUTUBE_PLAYLIST_IDS" argument supplied before the
 * view is created, since onCreateView uses both. Results and failures return to the UI thread
 * through view.post, where showVideos fills the list and links each row to its video.
 */
package com.belnonia.drumlessons.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnonia.drumlessons.R;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the videos of the playlists given under "YOUTUBE_PLAYLIST_IDS" through youTubeService;
 * a tap opens the video.
 */
public class PlaylistFragment extends Fragment {

    /**
     * Assigned by whoever creates the fragment; nothing here builds it.
     */
    public YouTube youTubeService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youtube_playlist_fragment, container, false);
        ListView list = view.findViewById(R.id.youtubeVideoList);
        TextView notLoaded = view.findViewById(R.id.youtubeNotLoaded);
        String[] playlistIds = getArguments().getStringArray("YOUTUBE_PLAYLIST_IDS");
        String key = getString(R.string.youtube_api_key);
        // The network calls run off the main thread because execute() blocks.
        new Thread(() -> {
            try {
                List<PlaylistItem> videos = new ArrayList<>();
                // Each playlist gets one request for its first page only, at most 50 videos:
                // playlists of 30 and 80 videos give 80 rows.
                for (String id : playlistIds)
                    videos.addAll(youTubeService.playlistItems().list(Collections.singletonList("snippet"))
                            .setPlaylistId(id).setKey(key).setMaxResults(50L).execute().getItems());
                view.post(() -> showVideos(list, videos));
            } catch (IOException e) {
                // Any failure shows the not-loaded notice and drops the videos already fetched
                // from earlier playlists.
                view.post(() -> notLoaded.setVisibility(View.VISIBLE));
            }
        }).start();
        return view;
    }

    private void showVideos(ListView list, List<PlaylistItem> videos) {
        // Titles are added in the order of videos, so on a tap a row's position indexes the same
        // PlaylistItem.
        List<String> titles = new ArrayList<>();
        for (PlaylistItem video : videos)
            titles.add(video.getSnippet().getTitle());
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, titles));
        // The tap opens the video's watch page in whatever app handles the link.
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v="
                        + videos.get(position).getSnippet().getResourceId().getVideoId()))));
    }
}
