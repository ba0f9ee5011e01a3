/*
 * Builds and reports one fetch-timing log task for a feed page. Callers set startTime and the end
 * times, then call reportDetail, which sends the package and resets startTime so that the same
 * fetch is not reported twice.
 */
package com.velbeno.gifshow.homepage.helper;

import android.text.TextUtils;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.utility.Log;

public final class FeedFetchLogger {
  public final int pageId;
  public long startTime;
  public long prefetchEndTime;
  public long fetchEndTime;
  public String llsid;
  public boolean firstPage;

  public FeedFetchLogger(int pageId) {
    this.pageId = pageId;
  }

  public final void reportDetail(int action) {
    // Nothing is reported until a start time is set, including right after a previous report.
    if (startTime <= 0) {
      return;
    }

    Log.d("ttttttttt", toString());
    ClientTaskDetail.FetchFeedListDetailPackage detailPackage = new ClientTaskDetail.FetchFeedListDetailPackage();
    // A null or empty llsid is sent as an empty string.
    detailPackage.llsid = TextUtils.isEmpty(llsid) ? "" : llsid;
    detailPackage.firstPage = firstPage;
    detailPackage.coldStart = MainApplication.isActivityVisible();

    // A recorded prefetch end takes precedence: a start of 1000 and a prefetch end of 1300 give
    // prefetch true and cost 300, whatever fetchEndTime holds.
    if (prefetchEndTime > 0) {
      detailPackage.prefetch = true;
      detailPackage.cost = prefetchEndTime - startTime;
    } else {
      detailPackage.prefetch = false;
      detailPackage.cost = fetchEndTime - startTime;
    }

    ClientTaskDetail.TaskDetailPackage taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
    taskDetailPackage.fetchFeedListDetailPackage = detailPackage;
    ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
    urlPackage.category = 2;
    urlPackage.page = pageId;
    LogManager logManager = MainApplication.getLogManager();
    LogManager.TaskParams taskParams = new LogManager.TaskParams(action, 51);
    taskParams.urlPackage = urlPackage;
    taskParams.taskDetailPackage = taskDetailPackage;
    logManager.reportTask(taskParams);

    startTime = 0;
  }
}
