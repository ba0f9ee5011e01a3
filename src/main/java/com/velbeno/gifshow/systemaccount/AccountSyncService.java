package com.velbeno.gifshow.systemaccount;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.PushMessageResponse;
import com.velbeno.gifshow.push.PushService;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.process.PushBroadcaster;
import com.velbeno.utility.CollectionUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Bound service exposing the sync adapter. Each sync starts the push service and fetches pending
 * push messages.
 */
public class AccountSyncService extends Service {
  private AccountSyncAdapter syncAdapter = null;

  final class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    public AccountSyncAdapter(Context context) {
      // true lets the adapter mark the account syncable itself when an initialize request arrives.
      super(context, true);
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
      Intent i = new Intent(MainApplication.getInstance(), PushService.class);
      i.setAction("kwai.intl.intent.action.PUSH");
      i.putExtra("startup_source", "system_account");
      MainApplication.getInstance().startService(i);
      MainApplication.getApiService().getPushMessages().subscribe(new Consumer() {
        @Override
        public final void accept(Object fp) throws Exception {
          PushMessageResponse pushMessageResponse = (PushMessageResponse) fp;
          // A null response or an empty list sends nothing. Each message is broadcast with source
          // "api".
          if (pushMessageResponse != null && !CollectionUtils.isEmpty(pushMessageResponse.mPusMessages)) {
            for (PushMessageData pushMessageData : pushMessageResponse.mPusMessages) {
              PushBroadcaster.sendPushMessage(pushMessageData, "api");
            }
          }
        }
      }, Functions.emptyConsumer());
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // One adapter per service instance, created on first bind and reused afterwards.
    if (this.syncAdapter == null) {
      this.syncAdapter = new AccountSyncAdapter(getApplicationContext());
    }
    return this.syncAdapter.getSyncAdapterBinder();
  }
}
