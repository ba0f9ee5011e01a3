/*
 * Turns each LoginListener callback into login statistics for the platform given at construction.
 * onComplete records the start through LoginStats and resets the timer there. onSuccess and
 * onError delegate to LoginStats. onFailure builds its own LoginEvent with a separate status value
 * and reports a 0 result to AnalyticsReporter, measuring stayTime from the last logLoginStart.
 */
package com.velbeno.gifshow.login.callback;

import android.os.SystemClock;
import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.login.logging.LoginStats;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.scroll.LoginListener;

public class LoginStatListener implements LoginListener {
    protected final Platform platform;

    public LoginStatListener(Platform platform2) {
        this.platform = platform2;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        // actionType starts at 1 and drops to 0 only for the email and phone codes 1 and 2; a
        // Facebook platform, code 8, keeps 1.
        int i = 1;
        AnalyticsReporter.reportLogin(this.platform, 0);
        int platformId = LoginStats.platformCodeOf(this.platform.getPlatformId());
        ClientEvent.LoginEvent event = new ClientEvent.LoginEvent();
        event.status = 4;
        event.platform = platformId;
        // Elapsed-realtime milliseconds since logLoginStart, narrowed to int.
        event.stayTime = (int) (SystemClock.elapsedRealtime() - LoginStats.loginStartTime);
        String webMarker;
        StringBuilder sb = new StringBuilder();
        sb.append(Log.getStackTraceString(throwable));
        sb.append(":");
        // An unavailable platform appends "web", giving "<stack trace>:web"; an available one
        // leaves only the trailing colon.
        if (this.platform.isAvailable()) {
            webMarker = "";
        } else {
            webMarker = "web";
        }
        sb.append(webMarker);
        event.extraMessage = sb.toString();
        if (platformId == 1 || platformId == 2) {
            i = 0;
        }
        event.actionType = i;
        event.id = String.valueOf(LoginStats.loginId);
        LogReporter.reportLoginEvent(event);
    }

    @Override
    public void onSuccess() {
        LoginStats.logLoginSuccess(this.platform, 0);
    }

    @Override
    public final void onError(Throwable throwable) {
        LoginStats.logLoginFailure(this.platform, throwable, 0);
    }

    /**
     * The start event is sent from here, and logLoginStart also resets loginStartTime, which later
     * failure or success events measure stayTime from.
     */
    @Override
    public final void onComplete() {
        LoginStats.logLoginStart(this.platform);
    }
}
