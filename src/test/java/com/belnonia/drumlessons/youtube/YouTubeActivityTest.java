/*
 * Points the app at a loopback server that answers from a JSON file, through the youtubeRootUrl
 * preference. It then checks the video list, the list again after a re-creation with saved state,
 * and the intent that a tapped row starts. The finally block stops the server even when an
 * assertion fails.
 */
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
import org.robolectric.android.controller.ActivityController;

import stubs.youtube.YouTubeStub;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    /** Lists the playlist, again with one fragment after a re-creation with saved state (a rotation), and opens a tapped video. */
    @Test
    public void listsThePlaylistFromTheApiAndOpensATappedVideo() throws Exception {
        HttpServer server = YouTubeStub.start(Paths.get("src/test/resources/youtube-playlists.json"));
        try {
            // commit() writes synchronously, so the URL is stored before setup() runs the
            // activity's lifecycle.
            RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("youtubeRootUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            ActivityController<YouTubeActivity> controller = Robolectric.buildActivity(YouTubeActivity.class).setup();
            // The count is awaited rather than asserted once, since it may reach 2 only after
            // setup() has returned.
            AppHost.await(() -> ((ListView) controller.get().findViewById(R.id.youtubeVideoList)).getCount() == 2);
            YouTubeActivity activity = controller.recreate().get();
            // Exactly one fragment after recreate() means the restored fragment was not joined by
            // a second, newly added one.
            assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
            ListView list = activity.findViewById(R.id.youtubeVideoList);
            AppHost.await(() -> list.getCount() == 2);
            assertEquals("O paradiddle", list.getItemAtPosition(1));

            // Position 1 is the second row, so its video id must be the one appended to the watch
            // URL checked below.
            shadowOf(list).performItemClick(1);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.youtube.com/watch?v=paradiddle2", intent.getDataString());
        } finally {
            server.stop(0);
        }
    }
}
