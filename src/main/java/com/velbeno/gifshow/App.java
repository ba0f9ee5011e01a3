/*
 * Application subclass that fixes build and channel flags before the base context is attached. On
 * creation it sets up Firebase Analytics in the main process only, using the current user's id,
 * and starts the Kakao SDK on a background thread in every process. MainApplication.currentUser
 * must be available once super.onCreate() returns, because analytics setup reads its id.
 */
package com.velbeno.gifshow;

import android.content.Context;

import com.google.android.gms.measurement.internal.ai;
import com.google.android.gms.measurement.internal.d;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.DeviceInfo;

public class App extends MainApplication {
  @Override
  protected void attachBaseContext(Context base) {
    // These static flags are written before super.attachBaseContext, so they already hold these
    // values when the parent's attach code runs.
    AppFlags.buildType = "release";
    AppFlags.debug = false;
    AppFlags.channel = "google";
    AppFlags.versionCode = 500001;
    AppFlags.versionName = "1.0.0.500001";
    AppFlags.extraConfig = com.c.a.a_2.a;
    AppFlags.flagEnabled = true;
    AppFlags.packageName = "com.kwai.intl";
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Other processes of the app skip analytics but still start the Kakao thread below.
    if (DeviceInfo.isMainProcess(this)) {
      // set up Firebase analytics for the current user
      final FirebaseAnalytics analytics = ai.a(this).g_3;
      analytics.a.f_3.a.h().a(true);
      final String userId = MainApplication.currentUser.getId();
      analytics.a.f_3.a("app", "_id", userId);
      final d collector = analytics.a.f_3.a.h();
      collector.g();
      // Sets the minimum session duration to 0 ms, so no session is too short to be counted.
      collector.u().a(new d.SetMinimumSessionDuration(collector, 0L));
      final d sessionCollector = analytics.a.f_3.a.h();
      sessionCollector.g();
      // Sets the session timeout to 1800000 ms, which is 30 minutes.
      sessionCollector.u().a(new d.SetSessionTimeout(sessionCollector, 1800000L));
    }
    // Kakao init runs on a new thread so it does not hold up onCreate; nothing here waits for it
    // to finish.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                KakaoSDK.init(
                    new KakaoAdapter() {
                      @Override
                      public IApplicationConfig getApplicationConfig() {
                        return new IApplicationConfig() {
                          @Override
                          public Context getApplicationContext() {
                            // Supplies the instance returned by getInstance() as Kakao's
                            // application context.
                            return getInstance();
                          }
                        };
                      }

                      @Override
                      public ISessionConfig getSessionConfig() {
                        return new ISessionConfig() {
                          @Override
                          public AuthType[] getAuthTypes() {
                            // Session config: every Kakao login type allowed, webview timer and
                            // secure mode off, individual approval, and form data saved.
                            return new AuthType[] {AuthType.KAKAO_LOGIN_ALL};
                          }

                          @Override
                          public boolean isUsingWebviewTimer() {
                            return false;
                          }

                          @Override
                          public boolean isSecureMode() {
                            return false;
                          }

                          @Override
                          public ApprovalType getApprovalType() {
                            return ApprovalType.INDIVIDUAL;
                          }

                          @Override
                          public boolean isSaveFormData() {
                            return true;
                          }
                        };
                      }
                    });
              }
            })
        .start();
  }
}
