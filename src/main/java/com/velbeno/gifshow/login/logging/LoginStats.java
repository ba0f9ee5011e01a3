/*
 * Builds LoginEvent records for one login attempt and sends them through LogReporter, and sends a
 * few named UI events through the inherited logEvent. Static state ties the calls together.
 * logLoginEntry stamps loginId, which every later LoginEvent carries as its id, and logLoginStart
 * stamps loginStartTime, from which success and failure compute stayTime. Before any logLoginEntry
 * the id reads "0", and before any logLoginStart stayTime counts from zero. platformCodeOf maps
 * platform resource IDs to the numeric codes placed in events.
 */
package com.velbeno.gifshow.login.logging;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.BaseLogger;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.login.model.Platform;

import java.io.Serializable;

public final class LoginStats extends BaseLogger {
    /**
     * Elapsed-realtime base for stayTime; inside this class only logLoginStart writes it.
     */
    public static long loginStartTime;
    /**
     * Wall-clock milliseconds of the last logLoginEntry, sent as the id that groups one attempt's
     * events.
     */
    public static long loginId;

    public static void logLoginEntry(int position) {
        loginId = System.currentTimeMillis();
        ClientEvent.LoginEvent event = new ClientEvent.LoginEvent();
        event.source = position;
        event.id = String.valueOf(loginId);
        LogReporter.reportLoginEvent(event);
    }

    public static void logLoginStart(Platform platform) {
        int platformId = platformCodeOf(platform.getPlatformId());
        ClientEvent.LoginEvent event = new ClientEvent.LoginEvent();
        event.status = 1;
        event.platform = platformId;
        // Codes 1 and 2 (email, phone) get actionType 0, every other code 1.
        event.actionType = (platformId == 1 || platformId == 2) ? 0 : 1;
        String webMarker;
        if (platform.isAvailable()) {
            webMarker = "";
        } else {
            webMarker = "web";
        }
        event.extraMessage = webMarker;
        event.id = String.valueOf(loginId);

        LogReporter.reportLoginEvent(event);
        // Stamped after the start event is sent, so that event sets no stayTime and later events
        // measure from this moment.
        loginStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The caller's actionType survives only for codes 1 and 2; Google, code 21, is always sent
     * with 1. A result of 1 also goes to AnalyticsReporter first.
     */
    public static void logLoginSuccess(Platform platform, int actionType) {
        AnalyticsReporter.reportLogin(platform, 1);
        int platformId = platformCodeOf(platform.getPlatformId());
        ClientEvent.LoginEvent event = new ClientEvent.LoginEvent();
        event.status = 2;
        event.platform = platformId;
        event.stayTime = (int) (SystemClock.elapsedRealtime() - loginStartTime);
        String webMarker;
        if (platform.isAvailable()) {
            webMarker = "";
        } else {
            webMarker = "web";
        }
        event.extraMessage = webMarker;
        if (platformId != 1 && platformId != 2) {
            actionType = 1;
        }
        event.actionType = actionType;
        event.id = String.valueOf(loginId);

        LogReporter.reportLoginEvent(event);
    }

    /**
     * Same shape as the success event but with status 3 and the stack trace plus ":" and the
     * optional "web" marker as extraMessage; no AnalyticsReporter call is made here.
     */
    public static void logLoginFailure(Platform platform, Throwable throwable, int actionType) {
        int platformId = platformCodeOf(platform.getPlatformId());
        ClientEvent.LoginEvent event = new ClientEvent.LoginEvent();
        event.status = 3;
        event.platform = platformId;
        event.stayTime = (int) (SystemClock.elapsedRealtime() - loginStartTime);
        String webMarker;
        StringBuilder sb = new StringBuilder();
        sb.append(Log.getStackTraceString(throwable));
        sb.append(":");
        if (platform.isAvailable()) {
            webMarker = "";
        } else {
            webMarker = "web";
        }
        sb.append(webMarker);
        event.extraMessage = sb.toString();
        if (platformId != 1 && platformId != 2) {
            actionType = 1;
        }
        event.actionType = actionType;
        event.id = String.valueOf(loginId);

        LogReporter.reportLoginEvent(event);
    }

    /**
     * Only the id is stamped; status, platform and timing stay as the caller set them.
     */
    public static void sendLoginEvent(ClientEvent.LoginEvent event) {
        event.id = String.valueOf(loginId);
        LogReporter.reportLoginEvent(event);
    }

    /**
     * Compares against each platform resource ID in turn; the first match gives its code and any
     * unlisted ID gives 0, e.g. platform_id_line gives 19 and platform_id_phone gives 2.
     */
    public static int platformCodeOf(int platformId) {
        if (platformId == AppResources.Id.platform_id_facebook) {
            return 8;
        } else if (platformId == AppResources.Id.platform_id_twitter) {
            return 9;
        } else if (platformId == AppResources.Id.platform_id_googleplus) {
            return 21;
        } else if (platformId == AppResources.Id.platform_id_kakaotalk) {
            return 14;
        } else if (platformId == AppResources.Id.platform_id_instagram) {
            return 16;
        } else if (platformId == AppResources.Id.platform_id_vk) {
            return 17;
        } else if (platformId == AppResources.Id.platform_id_naver) {
            return 22;
        } else if (platformId == AppResources.Id.platform_id_wechat_friend) {
            return 5;
        } else if (platformId == AppResources.Id.platform_id_sina_weibo) {
            return 7;
        } else if (platformId == AppResources.Id.platform_id_tencent_qq) {
            return 6;
        } else if (platformId == AppResources.Id.platform_id_line) {
            return 19;
        } else if (platformId == AppResources.Id.platform_id_phone) {
            return 2;
        } else if (platformId == AppResources.Id.platform_id_email) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 2 or 4 give 1, 1 or 8 give 2, anything else 0; e.g. 8 gives 2 and 5 gives 0.
     */
    public static int actionTypeOf(int platformId) {
        if (platformId == 2 || platformId == 4) {
            return 1;
        } else if (platformId == 1 || platformId == 8) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * A null intent, a missing "exception" extra or a Serializable that is not a Throwable all
     * give null.
     */
    public static Throwable getLoginException(Intent data) {
        Throwable throwable = null;
        if (data != null) {
            Serializable object = data.getSerializableExtra("exception");
            if (!(object == null || !(object instanceof Throwable))) {
                throwable = (Throwable) object;
            }
        }
        return throwable;
    }

    /**
     * These methods each send one fixed event name through the inherited logEvent; no loginId is
     * attached here.
     */
    public static void logLoginClose() {
        logEvent("login_close");
    }

    public static void logLoginMore() {
        logEvent("login_more");
    }

    public static void logSelectCountryCode() {
        logEvent("login_select_country_code");
    }

    public static void logForgetPhonePassword() {
        logEvent("login_forget_phone_password");
    }

    public static void logForgetEmailPassword() {
        logEvent("login_forget_email_password");
    }

    public static void logPasswordVisible() {
        logEvent("login_password_visible");
    }

    public static void logPasswordInvisible() {
        logEvent("login_password_invisible");
    }

    public static void logUsernameRefresh() {
        logEvent("login_username_refresh");
    }

    public static void logResendVerifyCode() {
        logEvent("login_resend_verify_code");
    }
}
