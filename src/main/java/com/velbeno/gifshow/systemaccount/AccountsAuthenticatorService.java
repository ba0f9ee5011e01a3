package com.velbeno.gifshow.systemaccount;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Provides the authenticator the system requires for the app's account type.
 */
public class AccountsAuthenticatorService extends Service {
  private AccountAuthenticator authenticator;

  public final class AccountAuthenticator extends AbstractAccountAuthenticator {
    public AccountAuthenticator(Context context) {
      super(context);
    }

    /**
     * Every operation returns null. The account is added directly through addAccountExplicitly in
     * SystemAccountSyncTask.
     */
    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String tokenType, String[] features, Bundle options) throws NetworkErrorException {
      return null;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
      return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
      return null;
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
      return null;
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
      return null;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
      return null;
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
      return null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binds only for the authenticator action, and any other intent gets no binder. The
    // authenticator is created once and reused.
    if ("android.accounts.AccountAuthenticator".equals(intent.getAction())) {
      if (this.authenticator == null) {
        this.authenticator = new AccountAuthenticator(this);
      }
      return this.authenticator.getIBinder();
    } else {
      return null;
    }
  }
}
