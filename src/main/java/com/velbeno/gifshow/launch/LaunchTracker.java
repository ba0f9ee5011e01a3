/*
 * Holds the timing and context of one app launch and turns them into a single LaunchEvent. Stage
 * times are read from SystemClock.elapsedRealtime as the launch goes on: homeActivityTime at the
 * first data fetch start, dataFetchFinishTime at the first fetch finish, and homeAllVisibleTime
 * once enough views report visible. frameworkTime is public and is only read here. reportLaunch
 * turns the gaps between stages into costs, using -1 for any gap whose two ends are not both
 * recorded. The logged flag limits output to one event, and reset starts the next launch.
 */
package com.velbeno.gifshow.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.config.AppFlags;

import java.util.HashSet;
import java.util.Set;

public class LaunchTracker {
    private static final String TAG = LaunchTracker.class.getSimpleName();
    /**
     * Keeps reportLaunch to one event per launch until reset, or a resume 30 minutes on, clears it.
     */
    boolean logged;
    /**
     * A cold launch adds one to the stored cold launch count. reset and a long-gap resume both set
     * this to false.
     */
    public boolean cold;
    /**
     * Base for timeCost and frameworkCost. 0 means it is unset, which LaunchActivityCallbacks
     * checks before setting it.
     */
    public long launchStartTime;
    public long frameworkTime;
    int source;
    String detail;
    String target;
    String pushId;
    private long homeActivityTime;
    private long dataFetchFinishTime;
    private long homeAllVisibleTime;
    private boolean useCache;
    /**
     * How many onViewVisible calls are needed before the all-visible time is taken. It is set only
     * while it is 0 or less.
     */
    private long threshold;
    private int count;
    /**
     * The app's own activities in the current launch. When the set is empty, onActivityCreated
     * measures a new launch.
     */
    Set<Activity> activities = new HashSet<>();

    final void reportLaunch() {
        if (!this.logged) {
            this.logged = true;
            ClientEvent.LaunchEvent launchEvent = new ClientEvent.LaunchEvent();
            launchEvent.source = this.source;
            // Example: start 1000, framework 1300, home 1500, fetch finish 2100 and all visible
            // 2600 give costs of 300, 200, 600 and 500. If homeActivityTime is 0, both
            // launchHomeActivityCost and fetchDataCost become -1.
            launchEvent.timeCost = SystemClock.elapsedRealtime() - this.launchStartTime;
            launchEvent.cold = this.cold;
            launchEvent.detail = TextUtils.isEmpty(this.detail) ? "" : this.detail;
            launchEvent.target = TextUtils.isEmpty(this.target) ? "" : this.target;
            launchEvent.frameworkCost = this.frameworkTime != 0 ? this.frameworkTime - this.launchStartTime : -1;
            launchEvent.launchHomeActivityCost = (this.frameworkTime == 0 || this.homeActivityTime == 0) ? -1 : this.homeActivityTime - this.frameworkTime;
            launchEvent.fetchDataCost = (this.dataFetchFinishTime == 0 || this.homeActivityTime == 0) ? -1 : this.dataFetchFinishTime - this.homeActivityTime;
            launchEvent.allVisibleCost = (this.homeAllVisibleTime == 0 || this.dataFetchFinishTime == 0) ? -1 : this.homeAllVisibleTime - this.dataFetchFinishTime;
            launchEvent.useCache = this.useCache;
            // With the same stored version code, a stored count of 4 becomes 5 and is saved on a
            // cold launch; a warm launch reports 4 and saves nothing. With a different version
            // code, the count is reported and saved as 1 whatever cold is.
            boolean countChanged = this.cold;
            int coldLaunchCount = 1;
            if (MainApplication.versionCode == PreferenceStore.getColdLaunchCountVersionCode()) {
                coldLaunchCount = PreferenceStore.getColdLaunchCount() + (countChanged ? 1 : 0);
            } else {
                // the count starts again at 1 when the stored version code differs
                PreferenceStore.setColdLaunchCountVersionCode(MainApplication.versionCode);
                countChanged = true;
            }
            if (countChanged) {
                PreferenceStore.setColdLaunchCount(coldLaunchCount);
            }
            launchEvent.coldLaunchCount = coldLaunchCount;
            launchEvent.pushId = StringUtils.emptyIfNull(this.pushId);
            if (AppFlags.debug) {
                new StringBuilder("logLaunch, source: ").append(launchEvent.source).append(" ,timeCoast: ").append(launchEvent.timeCost).append(" ,coldStart: ").append(launchEvent.cold).append(" ,detail: ").append(launchEvent.detail).append(" ,target: ").append(launchEvent.target).append(" ,frameworkCost: ").append(launchEvent.frameworkCost).append(" ,launchHomeActivityCost: ").append(launchEvent.launchHomeActivityCost).append(" ,fetchDataCost: ").append(launchEvent.fetchDataCost).append(" ,allVisibleCost: ").append(launchEvent.allVisibleCost).append(" ,useCache: ").append(launchEvent.useCache).append(" ,coldLaunchCount: ").append(launchEvent.coldLaunchCount);
            }
            // Posting to the log manager's handler means the event is written on that handler's
            // thread, not on the caller's.
            MainApplication.getLogManager().handler.post(new com.velbeno.gifshow.log.LaunchEventRunnable(MainApplication.getLogManager(), launchEvent));
        }
    }

    public final void onDataFetchStart() {
        new StringBuilder("onDataFetchStart ").append(this.homeActivityTime == 0);
        // Only the first fetch start of a launch is recorded; reset zeroes it for the next launch.
        if (this.homeActivityTime == 0) {
            this.homeActivityTime = SystemClock.elapsedRealtime();
        }
    }

    public final void onDataFetchFinish(boolean fromCache) {
        new StringBuilder("onDataFetchFinish isCache: ").append(fromCache).append(" hit: ").append(this.dataFetchFinishTime == 0);
        // The first finish of a launch wins, cache flag included. Later finishes, whether from
        // cache or network, are ignored.
        if (this.dataFetchFinishTime == 0) {
            this.useCache = fromCache;
            this.dataFetchFinishTime = SystemClock.elapsedRealtime();
        }
    }

    public final void setVisibleThreshold(int count) {
        // The first call after reset sets the threshold, and later calls are ignored until the
        // next reset.
        if (this.threshold <= 0) {
            this.threshold = (long) count;
        }
    }

    public final void onViewVisible() {
        this.count++;
        // With a threshold of 3, the third call records the time and reports. If no threshold was
        // set, it is 0 and the first call already meets it. Calls after that record the time
        // again, but logged stops a second event.
        if (this.count >= this.threshold) {
            this.homeAllVisibleTime = SystemClock.elapsedRealtime();
            reportLaunch();
        }
    }

    public final void onAppReady() {
        if (!this.logged) {
            // If the launch is still unreported here, it is sent with whatever stage times were
            // collected, and missing gaps come out as -1.
            reportLaunch();
        }
        reset();
    }

    static boolean isHomeActivity(Activity on) {
        // The class names are compared exactly, so a subclass of HomeActivity does not count as
        // the home activity.
        return HomeActivity.class.getName().equals(on.getClass().getName());
    }

    static String getActivityName(Activity on) {
        // A non-empty URL from a GifshowActivity is preferred; otherwise the activity's component
        // class name is used.
        if (on instanceof GifshowActivity) {
            String name = ((GifshowActivity) on).getUrl();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return on.getComponentName().getClassName();
    }

    public final void reset() {
        this.launchStartTime = SystemClock.elapsedRealtime();
        this.count = 0;
        this.frameworkTime = 0;
        this.dataFetchFinishTime = 0;
        this.homeActivityTime = 0;
        this.homeAllVisibleTime = 0;
        this.threshold = 0;
        this.useCache = false;
        this.logged = false;
        this.cold = false;
        this.pushId = null;
        this.activities.clear();
    }

    /**
     * The checks run in order: no intent gives 0, a LAUNCHER category gives 1, a "provider" extra
     * gives 6. With no calling package or an internal activity, the result is 4 when the intent
     * has data or is a SEND action, and 0 otherwise. Any other caller gives 5. Example: a data URI
     * intent with no calling package gives 4.
     */
    static int getLaunchSource(Intent intent, Activity on) {
        if (intent == null) {
            return 0;
        }
        if (intent.getCategories() != null && intent.getCategories().contains("android.intent.category.LAUNCHER")) {
            return 1;
        }
        if (intent.hasExtra("provider")) {
            return 6;
        }
        if (TextUtils.isEmpty(on.getCallingPackage()) || isInternalActivity(on)) {
            return (intent.getData() != null || "android.intent.action.SEND".equals(intent.getAction())) ? 4 : 0;
        } else {
            return 5;
        }
    }

    static boolean isInternalActivity(Activity on) {
        // True only for a non-null activity whose class name starts with the app's package prefix.
        return (on == null || !on.getClass().getName().startsWith("com.velbeno.gifshow")) ? false : true;
    }

    static String getLaunchProvider(Intent intent, Activity on) {
        String url;
        // Reading the extra can throw, for example when the extras cannot be unpacked, so any
        // exception makes the detail null.
        try {
            url = intent.getStringExtra("provider");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (TextUtils.isEmpty(on.getCallingPackage()) || isInternalActivity(on)) {
            // For an internal launch or one with no caller, the data URI is used, or the whole
            // intent as a URI string when there is no data. An external caller is identified by
            // its package name.
            return intent.getData() != null ? intent.getData().toString() : intent.toUri(0);
        } else {
            return on.getCallingPackage();
        }
    }
}
