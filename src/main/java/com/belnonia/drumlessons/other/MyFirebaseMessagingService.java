/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is logged and then passed to
 * sendRegistrationToServer. An incoming message is logged, and if it carries a data payload it
 * enqueues a one-off MyWorker job through WorkManager's implementation classes.
 */
package com.belnonia.drumlessons.other;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + s);
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            //Schedule a new job
            OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(MyWorker.class).build();
            // getInstance returns null until WorkManager has been initialized. The check turns
            // that into an IllegalStateException with a clear message, rather than a failure later
            // at enqueue.
            WorkManagerImpl workManager = WorkManagerImpl.getInstance();
            if (workManager == null) {
                throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
            }
            List<OneTimeWorkRequest> work = Collections.singletonList(myWork);
            if (work.isEmpty()) {
                throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
            }
            // The continuation wraps the single request, and enqueue hands it to WorkManager,
            // which runs MyWorker off the main thread.
            new WorkContinuationImpl(workManager, work).enqueue();

        }
        // This check is separate from the data branch, so a message with both a data payload and a
        // notification gets both handled.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
