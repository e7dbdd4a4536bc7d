package com.belnonia.drumlessons.youtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.youtube.YouTubeStub;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    @Test
    public void listsThePlaylistFromTheApiAndOpensATappedVideo() throws Exception {
        HttpServer server = YouTubeStub.start(Paths.get("src/test/resources/youtube-playlists.json"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("youtubeRootUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.youtubeVideoList);
            AppHost.await(() -> list.getCount() == 2);
            assertEquals("O paradiddle", list.getItemAtPosition(1));

            shadowOf(list).performItemClick(1);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.youtube.com/watch?v=paradiddle2", intent.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
