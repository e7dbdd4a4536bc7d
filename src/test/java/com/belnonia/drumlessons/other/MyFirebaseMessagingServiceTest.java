/*
 * Feeds the messaging service two hand-built messages under Robolectric and watches WorkManager by
 * tag. The notification-only message must leave nothing queued, and the data message must lead to
 * exactly one MyWorker request that ends in SUCCEEDED.
 */
package com.belnonia.drumlessons.other;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belnonia.drumlessons.AppHost;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static List<WorkInfo> work() throws Exception {
        // WorkManager tags each request with its worker's class name, so this finds every MyWorker
        // request; get() blocks until the query's future completes.
        return WorkManager.getInstance().getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    /** A data message runs MyWorker once, to success; a notification-only message schedules nothing. */
    @Test
    public void dataMessageRunsWorker() throws Exception {
        AppHost.start();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Bundle notification = new Bundle();
        // The gcm.notification. prefix marks this key as notification content, so the message
        // carries no data entries and should enqueue nothing.
        notification.putString("gcm.notification.body", "Nova aula!");
        service.onMessageReceived(new RemoteMessage(notification));
        assertEquals(0, work().size());

        Bundle data = new Bundle();
        data.putString("lesson", "6");
        service.onMessageReceived(new RemoteMessage(data));
        AppHost.await(() -> work().size() == 1 && work().get(0).getState() == WorkInfo.State.SUCCEEDED);
    }
}
