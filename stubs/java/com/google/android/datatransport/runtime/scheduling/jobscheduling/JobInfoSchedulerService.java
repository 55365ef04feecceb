package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.constraints.DispatchTask;

/**
 * Stand-in for the data transport's upload job service (not served by any registry): each job
 * asks the transport runtime to upload the events of its backend, then finishes (DispatchTask
 * kind 8); n counts the jobs started.
 */
public class JobInfoSchedulerService extends JobService {
    public static int n;

    @Override
    public boolean onStartJob(JobParameters params) {
        n++;
        String backendName = params.getExtras().getString("backendName");
        if (backendName != null) {
            M0.s_2.a().d.a(new M0.i_2(backendName, J0.c_2.values()[params.getExtras().getInt("priority")], null), params.getExtras().getInt("attemptNumber"));
        }
        new Thread(new DispatchTask(this, 8, params)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
