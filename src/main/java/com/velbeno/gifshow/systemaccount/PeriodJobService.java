package com.velbeno.gifshow.systemaccount;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class PeriodJobService extends JobService {
  @Override
  public boolean onStartJob(JobParameters params) {
    AlarmService.start(this);
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
