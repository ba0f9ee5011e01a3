/*
 * For logged-out users, starts a login prompt at most once per day, once they have seen at least 5
 * photos or 60000 ms of photos and a top activity exists. The prompt time is stored and both
 * counters are reset as soon as login starts, and the login callback calls refreshIfDue again,
 * which then returns at the logged-in check.
 */
package com.velbeno.gifshow.detail;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.account.login.LoginAction;

import java.util.Calendar;

public final class PhotoRefreshHelper {

  public static void refreshIfDue() {
    if (MainApplication.currentUser.isLoggedIn()) {
      return;
    }

    long lastGuideUserLoginTime = PreferenceStore.getLastGuideUserLoginTime();
    boolean skipShowGuide;

    if (lastGuideUserLoginTime == 0) {
      skipShowGuide = false;
    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(lastGuideUserLoginTime);

      // skip the same day.
      calendar.set(Calendar.HOUR_OF_DAY, 24);
      skipShowGuide = calendar.after(Calendar.getInstance());
    }

    if (!skipShowGuide && MainApplication.getTopActivity() != null) {
      if (PreferenceStore.getLogoutUserHasSeenPhotoCount() >= 5 || PreferenceStore.getLogoutUserHasSeenPhotoTime
              () >= 60000) {
        QCurrentUser.login(42, MainApplication.getTopActivity(), new LoginAction() {
          @Override
          public void onLoginFinished() {
            PhotoRefreshHelper.refreshIfDue();
          }
        });
        PreferenceStore.setLastGuideUserLoginTime(System.currentTimeMillis());
        resetCounters();
      }
    }
  }

  public static void resetCounters() {
    PreferenceStore.setLogoutUserHasSeenPhotoTime(0L);
    PreferenceStore.setLogoutUserHasSeenPhotoCount(0);
  }
}
