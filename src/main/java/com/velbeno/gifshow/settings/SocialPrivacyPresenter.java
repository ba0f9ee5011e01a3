/*
 * Drives contact-related privacy switches. changeContactPrivacy sends the new option to the API
 * and keeps the request as pendingUpdate so it can be replayed. Server error codes start follow-up
 * flows: 143 asks to bind a phone, 142 reads contacts (opening system settings if needed) and
 * uploads them, and 141 offers a QQ login. A successful contact upload re-sends the pending
 * privacy change. Whenever the user cancels or a step fails, the switch is flipped through
 * setSwitchSilently. errorCode keeps the last server code so the connect-fail dialog's retry
 * button can run the same flow again.
 */
package com.velbeno.gifshow.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.preference.PreferenceStore;
import com.google.common.base.Function;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.util.ContactHelper;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.widget.SlipSwitchButton;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;

import javax.annotation.Nullable;

public final class SocialPrivacyPresenter
{

    GifshowActivity activity;
    /**
     * Before any server error this is 0, and retrying with 0 hits handleErrorCode's default
     * branch, which does nothing.
     */
    int errorCode;
    /**
     * Once set, this stays set. It is null only if changeContactPrivacy was never called, and in
     * that case a contact upload marks the user as uploaded instead.
     */
    Function<Void, Void> pendingUpdate;

    private void showConnectFailDialog(final SlipSwitchButton switchButton)
    {
        Dialogs.builder(activity).setCancelable(false).setMessage(AppResources.StringRes.social_privacy_connect_fail).setNegativeButton(AppResources.StringRes.cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                // Inverts whatever state the switch is in now.
                setSwitchSilently(switchButton, !switchButton.getSwitch());
            }
        }).setPositiveButton(AppResources.StringRes.retry, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                // Reruns the flow for the stored code. An unknown or zero code returns false, so
                // the dialog simply closes.
                handleErrorCode(errorCode, switchButton);
            }
        }).show();
    }

    // Changes the switch state without notifying its change listener
    private static void setSwitchSilently(SlipSwitchButton switchButton, boolean checked)
    {
        SlipSwitchButton.OnSwitchChangeListener listener = switchButton.getOnSwitchChangeListener();
        // The listener is detached around setSwitch so the programmatic change does not reach it,
        // then reattached unchanged.
        switchButton.setOnSwitchChangeListener(null);
        switchButton.setSwitch(checked);
        switchButton.setOnSwitchChangeListener(listener);
    }

    public SocialPrivacyPresenter(GifshowActivity activity)
    {
        this.activity = activity;
    }

    public final void changeContactPrivacy(final SlipSwitchButton switchButton, final String key, final boolean enabled)
    {
        // initialState is the switch state at call time. On success the switch is set back to
        // exactly this state.
        final boolean initialState = switchButton.getSwitch();
        // Wrapping the request in a Function lets uploadContacts replay the identical key and
        // value after contacts are uploaded.
        pendingUpdate = new Function<Void, Void>() {

            @Override
            @Nullable
            public final Void apply(@Nullable Void input)
            {
                QCurrentUser currentUser = MainApplication.currentUser;
                Consumer onSuccess = new Consumer() {

                    @Override
                    public final void accept(Object response)
                        throws Exception
                    {
                        setSwitchSilently(switchButton, initialState);
                    }

                };
                Consumer onError = new Consumer() {

                    @Override
                    public final void accept(Object error)
                        throws Exception
                    {
                        Throwable throwable = (Throwable)error;
                        // A failure other than KwaiException flips the switch, reports the error
                        // as changeprivateoptions, and shows it to the user.
                        if (!(throwable instanceof KwaiException))
                        {
                            setSwitchSilently(switchButton, !switchButton.getSwitch());
                            LogDispatcher.reportError("changeprivateoptions", throwable);
                            ErrorHandler.handleError(MainApplication.getInstance(), throwable);
                        } else
                        {
                            // The code is stored before it is handled, so a later retry from the
                            // connect-fail dialog uses it.
                            errorCode = ((KwaiException)throwable).getErrorCode();
                            // For codes 141, 142 and 143 the switch stays as it is while the user
                            // follows the dialog flow; any other code flips it and shows the
                            // error.
                            if (!handleErrorCode(errorCode, switchButton))
                            {
                                setSwitchSilently(switchButton, !switchButton.getSwitch());
                                ErrorHandler.handleError(MainApplication.getInstance(), throwable);
                            }
                        }
                    }

                };
                // enabled is sent as "1" or "0". The response goes through ResponseTransformer,
                // and success is handled by PrivacyOptionSaver, which is given the user, key,
                // value and onSuccess.
                MainApplication.getApiService().changePrivateOption(key, enabled ? "1" : "0").map(new ResponseTransformer())
                        .subscribe(new QCurrentUser.PrivacyOptionSaver(currentUser, key, enabled, onSuccess), onError);
                return null;
            }

        };
        pendingUpdate.apply(null);
    }

    final void checkContactsPermission(final SlipSwitchButton switchButton)
    {
        try
        {
            String contacts = ContactHelper.readContacts(null, false);
            // A null result leads to a dialog that offers to open the system settings screen.
            if (contacts == null)
            {
                Dialogs.builder(activity).setCancelable(false).setTitle(AppResources.StringRes.related_contacts_title).setMessage(AppResources.StringRes.related_contacts_message).setNegativeButton(AppResources.StringRes.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        setSwitchSilently(switchButton, !switchButton.getSwitch());
                    }

                }).setPositiveButton(AppResources.StringRes.related_contacts_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        // Request code 1001. When the settings screen returns, contacts are read
                        // again whatever the result code.
                        activity.startActivityForCallback(intent, 1001, new ActivityResultListener() {

                            @Override
                            public final void onActivityResult(int requestCode, int resultCode, Intent data)
                            {
                                try
                                {
                                    String contactsAfterSettings = ContactHelper.readContacts(null, false);
                                    // A second null read shows the connect-fail dialog, whose
                                    // retry goes back through the stored errorCode.
                                    if (contactsAfterSettings != null)
                                    {
                                        uploadContacts(contactsAfterSettings, switchButton);
                                    } else
                                    {
                                        showConnectFailDialog(switchButton);
                                    }
                                }
                                catch (Exception exception)
                                {
                                    exception.printStackTrace();
                                }
                            }

                        });
                    }

                }).show();
            } else
            {
                uploadContacts(contacts, switchButton);
            }
        }
        catch (Exception exception)
        {
            // Exceptions are only printed; the switch is left unchanged and no dialog appears.
            exception.printStackTrace();
        }
    }

    final void uploadContacts(String contacts, final SlipSwitchButton switchButton)
    {
        try
        {
            // The contacts string is sent as Base64 of its UTF-8 bytes. Example: "ab" becomes
            // bytes 0x61 0x62, which encode to "YWI=".
            MainApplication.getHttpsService().uploadContacts(new org.apache.commons.codec.binary.Base64().encodeToString(contacts.getBytes("UTF-8")), false).map(new ResponseTransformer()).subscribe(new Consumer() {

                @Override
                public final void accept(Object response)
                    throws Exception
                {
                    // The upload time is recorded before the pending privacy change is replayed or
                    // the user is marked as having uploaded contacts.
                    PreferenceStore.setLastUploadContactsTime(System.currentTimeMillis());
                    if (pendingUpdate != null)
                    {
                        pendingUpdate.apply(null);
                    } else
                    {
                        MainApplication.currentUser.setContactsUploaded(true).save();
                    }
                }

            }, new ErrorToastConsumer() {

                @Override
                public final void accept(Object error)
                    throws Exception
                {
                    // Errors go through showError, which shows the base toast and then the
                    // connect-fail dialog.
                    showError((Throwable)error);
                }

                @Override
                public final void showError(Throwable throwable)
                    throws Exception
                {
                    super.showError(throwable);
                    showConnectFailDialog(switchButton);
                }

            });
        }
        catch (Exception exception)
        {
            // This covers failures while building or subscribing the request. They are logged as
            // postcontact2, no dialog appears, and the switch is left unchanged.
            exception.printStackTrace();
            LogDispatcher.reportError("postcontact2", exception);
        }
    }

    final boolean handleErrorCode(int code, final SlipSwitchButton switchButton)
    {
        // Returns true for 141, 142 and 143, which start a flow; any other code returns false
        // without doing anything.
        switch (code)
        {
        default:
            return false;

        case 143: 
            Dialogs.builder(activity).setCancelable(false).setTitle(AppResources.StringRes.bind_phone).setMessage(AppResources.StringRes.social_privacy_bind_and_connect_contact).setNegativeButton(AppResources.StringRes.cancel, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    setSwitchSilently(switchButton, !switchButton.getSwitch());
                }

            }).setPositiveButton(AppResources.StringRes.goto_bind, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    BindPhoneActivity.IntentBuilder builder = new BindPhoneActivity.IntentBuilder(activity);
                    builder.source = 201;
                    Intent intent = builder.build();
                    activity.startActivityForCallback(intent, 1000, new ActivityResultListener() {

                        @Override
                        public final void onActivityResult(int requestCode, int resultCode, Intent data)
                        {
                            // -1 is Activity.RESULT_OK. After a successful bind the contact flow
                            // starts; any other result shows the connect-fail dialog.
                            if (resultCode == -1)
                            {
                                checkContactsPermission(switchButton);
                            } else
                            {
                                showConnectFailDialog(switchButton);
                            }
                        }

                    });
                }

            }).show();
            return true;

        case 142: 
            checkContactsPermission(switchButton);
            return true;

        case 141: 
            // Case 141 leaves the switch and falls through to the QQ dialog below.
            break;
        }
        Dialogs.builder(activity).setCancelable(false).setTitle(AppResources.StringRes.social_privacy_connect_qq).setMessage(AppResources.StringRes.social_privacy_connect_qq_tip).setNegativeButton(AppResources.StringRes.cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                setSwitchSilently(switchButton, !switchButton.getSwitch());
            }

        }).setPositiveButton(AppResources.StringRes.social_privacy_connect, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                (new QqLogin(activity)).login(activity, new ActivityResultListener() {

                    @Override
                    public final void onActivityResult(int requestCode, int resultCode, Intent data)
                    {
                        // On success the user is marked QQ-connected and saved; pendingUpdate is
                        // not replayed on this path.
                        if (resultCode != -1)
                        {
                            showConnectFailDialog(switchButton);
                        } else
                        {
                            MainApplication.currentUser.setQqConnected(true).save();
                        }
                    }

                });
            }

        }).show();
        // Returns right after showing the dialog, and the user's choice is handled later in the
        // click listeners.
        return true;
    }

}
