/*
 * Settings row for account security that shows the trusted-device state as an icon and label under
 * the title, plus a notification dot. In onCreate, AccountSecurityPresenter registers on the
 * EventBus and, if the feature is available, asks the API for the status; otherwise it hides the
 * row. The status is stored in AccountSecurityManager and read back by refreshStatus. bind, the
 * activity result callback and the API callbacks all call refreshStatus, and NotifyEvent messages
 * update the dot. onDestroy unregisters from the bus, so onCreate and onDestroy must come in
 * pairs.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.AccountSecurityActivity;
import com.velbeno.gifshow.model.response.AccountSecurityStatusResponse;
import com.velbeno.gifshow.notify.NotifyEvent;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.TextDotIndicator;
import com.velbeno.gifshow.widget.CenteredImageSpan;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.retrofit.function.ResponseTransformer;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

public final class AccountSecurityEntry implements SettingEntry<CheckUpgradeModel> {

    protected PresenterBase<CheckUpgradeModel> adapter;
    protected CheckUpgradeModel model = new CheckUpgradeModel();

    public AccountSecurityEntry(GifshowActivity activity) {
        model.iconRes = R.drawable.setting_icon_protect_normal;
        model.title = activity.getString(R.string.account_security);
        model.dividerRes = R.drawable.line_vertical_divider_50;
    }

    /**
     * Acts as its own click listener, so bind can hand itself to the row view.
     */
    public final class AccountSecurityPresenter extends PresenterBase<CheckUpgradeModel> implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GifshowActivity activity = (GifshowActivity) getActivity();
            // 297 is the request code for this launch. The result code and data are ignored;
            // returning from the screen always redraws the stored status.
            activity.startActivityForCallback(new Intent(activity, AccountSecurityActivity.class), 297, new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    refreshStatus();
                }
            });
            // The pending NEW_ACCOUNT_PROTECT notice is dismissed as soon as the screen is
            // launched, without waiting for its result.
            NotifyManager.getInstance().dismiss(NotifyType.NEW_ACCOUNT_PROTECT);
        }

        @Override
        protected void bind(CheckUpgradeModel model, Object callbackObj) {
            super.bind(model, callbackObj);
            this.itemView.setOnClickListener(this);
            refreshStatus();

            // 1 is passed when a NEW_ACCOUNT_PROTECT message is pending and 2 when none is;
            // onEventMainThread passes event.action in the same argument.
            if (NotifyManager.getInstance().hasMessage(NotifyType.NEW_ACCOUNT_PROTECT)) {
                TextDotIndicator.setDotIndicator((TextView) findViewById(R.id.entry_text), 1);
            } else {
                TextDotIndicator.setDotIndicator((TextView) findViewById(R.id.entry_text), 2);
            }
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // greenrobot EventBus throws if the same subscriber is registered twice, so
            // registration is skipped when this presenter is already on the bus.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // When the feature is unavailable, no request is made and the row is removed from
            // layout with GONE.
            if (AccountSecurityManager.isAvailable()) {
                // A trusted device turned on is stored as status 1 and turned off as -1. On error
                // the stored status is left unchanged and redrawn, so the row shows the last known
                // value.
                MainApplication.getApiService().deviceVerifyStatus()
                        .map(new ResponseTransformer())
                        .subscribe(new Consumer<AccountSecurityStatusResponse>() {
                            @Override
                            public void accept(AccountSecurityStatusResponse response) throws Exception {
                                AccountSecurityManager.setStatus(response.mTrustDeviceOn ? 1 : -1);
                                refreshStatus();
                            }
                        }, new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogDispatcher.reportError("fetchAccountSecurityStatus", throwable);
                                refreshStatus();
                            }
                        });
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Unregisters without checking; this pairs with the registration in onCreate.
            EventBus.getDefault().unregister(this);
        }

        /**
         * EventBus calls this on the main thread for each posted NotifyEvent. Events with no
         * message, or for another notify type, are ignored.
         */
        public void onEventMainThread(NotifyEvent event) {
            if (event != null && event.message != null && event.message.type == NotifyType.NEW_ACCOUNT_PROTECT) {
                TextDotIndicator.setDotIndicator((TextView) findViewById(R.id.entry_text), event.action);
            }
        }

        /**
         * Reads the status from AccountSecurityManager on each call instead of keeping a local
         * copy, so every caller renders the same value. Status 1 and -1 get their own icon and
         * label; any other value clears and hides the sub text.
         */
        void refreshStatus() {
            if (AccountSecurityManager.getStatus() == 1) {
                // The two leading spaces leave room for the image span. The span covers index 0 to
                // 1, so the first space becomes the icon and the second separates it from the
                // label.
                SpannableString status = new SpannableString("  " + getActivity().getString(R.string.account_protected));
                status.setSpan(new CenteredImageSpan(getActivity().getResources().getDrawable(R.drawable.setting_protect_icon_open), "i"), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.entry_sub_text)).setText(status);
                findViewById(R.id.entry_sub_text).setVisibility(View.VISIBLE);
            } else if (AccountSecurityManager.getStatus() == -1) {
                SpannableString status = new SpannableString("  " + getActivity().getString(R.string.account_unprotected));
                status.setSpan(new CenteredImageSpan(getActivity().getResources().getDrawable(R.drawable.setting_protect_icon_close), "i"), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)findViewById(R.id.entry_sub_text)).setText(status);
                findViewById(R.id.entry_sub_text).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.entry_sub_text)).setText(null);
                ((TextView) findViewById(R.id.entry_sub_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                findViewById(R.id.entry_sub_text).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CheckUpgradeModel getModel() {
        return model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // Built once; later calls return the cached presenter with its two binders.
        if (adapter == null) {
            adapter = new PresenterBase<>();
            adapter.add(0, new TextEntryBinder());
            adapter.add(0, new AccountSecurityPresenter());
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        return R.layout.settings_module_entry_desc;
    }

}
