/*
 * Runs the background job enqueued when a data message arrives. doWork only logs and then reports
 * success, so the job never fails or asks to be retried.
 */
package com.belnonia.drumlessons.other;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return new ListenableWorker.Result.Success();
    }
}
