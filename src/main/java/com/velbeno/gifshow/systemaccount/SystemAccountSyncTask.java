package com.velbeno.gifshow.systemaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.utils.RomUtils;

public final class SystemAccountSyncTask implements BaseAlarmService.Task {
  /**
   * Default period for a new account: 60 s in debug builds, an hour otherwise.
   */
  private static final int SYNC_INTERVAL_SECONDS = AppGlobals.debugMode ? 60 : 3600;
  private static final String ACCOUNT_PROVIDER = MainApplication.getInstance().getString(AppResources.StringRes.account_provider);
  private static final String ACCOUNT_TYPE = MainApplication.getInstance().getString(AppResources.StringRes.account_type);
  private static final String APP_NAME = MainApplication.getInstance().getString(AppResources.StringRes.app_name);
  private AccountManager accountManager =  AccountManager.get(MainApplication.getInstance());

  SystemAccountSyncTask() {}

  @Override
  public final void execute(BaseAlarmService.TaskCallback runOnlyOneTask) {
    // Account and sync setup happens only on these ROMs. Elsewhere, execute does nothing.
    boolean isEmui =  RomUtils.isRom("EMUI") || RomUtils.isRom("OPPO") || RomUtils.isRom("VIVO") || RomUtils.isRom("MIUI");
    if (isEmui) {
      try {
        Account account = getSyncAccount();
        if (account == null) {
          try {
            Account newAccount = new Account(APP_NAME, ACCOUNT_TYPE);
            if (this.accountManager.addAccountExplicitly(newAccount, "", null)) {
              // The stored period is in milliseconds, so 7200000 becomes 7200 s. Zero or less
              // falls back to the default.
              long periodicSync = PreferenceStore.getAccountAsyncPeriodic();
              addPeriodicSync(newAccount, periodicSync > 0 ? periodicSync / 1000 : SYNC_INTERVAL_SECONDS);
            }
          } catch (SecurityException ex) {
            ex.printStackTrace();
          }
        } else {
          // For an existing account, a negative stored value leaves the sync schedule as it was.
          long periodicSync = PreferenceStore.getAccountAsyncPeriodic();
          if (periodicSync >= 0) {
            addPeriodicSync(account, periodicSync / 1000);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      runOnlyOneTask.onComplete();
    }
  }

  private Account getSyncAccount() {
    try {
      // The first account of this type is used. No account, or a permission error, yields null.
      Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
      if (accounts == null || accounts.length <= 0) {
        return null;
      }
      return accounts[0];
    } catch (SecurityException e) {
      return null;
    }
  }

  /**
   * Enables automatic sync and sets the period, both for ACCOUNT_PROVIDER.
   */
  private static void addPeriodicSync(Account account, long seconds) {
    ContentResolver.setSyncAutomatically(account, ACCOUNT_PROVIDER, true);
    ContentResolver.addPeriodicSync(account, ACCOUNT_PROVIDER, new Bundle(), seconds);
  }
}
