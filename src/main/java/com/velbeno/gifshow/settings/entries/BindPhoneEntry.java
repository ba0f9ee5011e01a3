/*
 * Settings row that shows whether a phone number is bound, with the stored number partly masked,
 * and opens either the bind flow or the change-phone verification flow. BindPhonePresenter is the
 * whole adapter. bind wires the toggle and row clicks, draws the divider and calls
 * refreshPhoneState, and a BindPhoneEvent on the EventBus triggers the same refresh. The
 * bind-phone tips flag in AppSettings controls the dot; it is reported to the API while set and
 * cleared once the bind screen is opened.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.mvp.presenter.PresenterBase;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.account.phone.PhoneVerifyActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.events.BindPhoneEvent;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.settings.entry.SettingsContext;
import com.velbeno.gifshow.util.AppSettings;

import de.greenrobot.event.EventBus;
import io.reactivex.internal.functions.Functions;

public final class BindPhoneEntry implements SettingEntry<CheckUpgradeModel> {

    protected PresenterBase<CheckUpgradeModel> adapter;
    protected CheckUpgradeModel model = new CheckUpgradeModel();

    public BindPhoneEntry(GifshowActivity activity) {
        model.title = activity.getString(R.string.unbind_phone);
        model.dividerRes = R.drawable.line_vertical_divider_50;
    }

    public final class BindPhonePresenter extends PresenterBase<CheckUpgradeModel> {
        BaseRecyclerFragment fragment;
        /**
         * Assigned in bind, so bind must run before clickListener handles a click.
         */
        ToggleButton toggle;

        public BindPhonePresenter(BaseRecyclerFragment fragment) {
            this.fragment = fragment;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifshowActivity activity = (GifshowActivity) fragment.getActivity();
                if (activity != null) {
                    // An empty value from getCurrentUserToken means no bound phone: the toggle is
                    // shown checked and the bind screen opens. Otherwise the change-phone
                    // verification opens and the toggle is unchecked.
                    if (TextUtils.isEmpty(AppSettings.getCurrentUserToken())) {
                        toggle.setChecked(true);
                        BindPhoneActivity.IntentBuilder builder = new BindPhoneActivity.IntentBuilder(activity);
                        builder.bindByDrawer = true;
                        Intent intent = builder.build();
                        // The flag is read before it is cleared below, so the bind screen receives
                        // whether the dot was showing, and the report is sent only in that case.
                        boolean hasIconNotification = AppSettings.isBindPhoneTipsDrawerIconShown(2);
                        if(AppSettings.isBindPhoneTipsDrawerIconShown(2)) {
                            // Fire-and-forget report: success and error results are both
                            // discarded.
                            MainApplication.getApiService().dotReport("bind_phone_tips").subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                        }
                        intent.putExtra("hasIconNotification", hasIconNotification);
                        activity.startActivity(intent);
                        // Cleared after launch, so the next refreshPhoneState draws no dot.
                        AppSettings.setBindPhoneTipsDrawerIconShown(2, false);
                    } else {
                        toggle.setChecked(false);
                        Intent phoneVerifyActivity = new PhoneVerifyActivity.IntentBuilder(activity, "ks://bind/changephoneverify").build();
                        activity.startActivity(phoneVerifyActivity);
                    }
                }
            }
        };

        @Override
        protected void bind(CheckUpgradeModel model, Object callbackObj) {
            super.bind(model, callbackObj);
            ((TextView) findViewById(R.id.entry_text)).setText(model.getTitle());

            toggle = (ToggleButton) findViewById(R.id.bind_phone_button);
            toggle.setOnClickListener(clickListener);
            this.itemView.setOnClickListener(clickListener);

            // callbackObj must be a SettingsContext. Its fragment decides whether this row is last
            // in its group, and the last row gets no divider even when dividerRes is set.
            final SettingsContext context = (SettingsContext) callbackObj;
            boolean lastItem = context.filter.isLastInGroup(model);
            if (model.dividerRes != 0 && !lastItem) {
                findViewById(R.id.entry_splitter).setBackgroundResource(model.dividerRes);
                findViewById(R.id.entry_splitter).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.entry_splitter).setVisibility(View.GONE);
            }

            refreshPhoneState();
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Skips registration when this presenter is already on the bus, because greenrobot
            // EventBus throws on a second registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * EventBus calls this on the main thread for each BindPhoneEvent. It redraws the row and
         * reports the tips flag again if it is still set.
         */
        public void onEventMainThread(BindPhoneEvent event) {
            refreshPhoneState();

            if (AppSettings.isBindPhoneTipsDrawerIconShown(2)) {
                MainApplication.getApiService().dotReport("bind_phone_tips").subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Rebuilds the whole row from the stored value on each call, so bind and the event handler
         * stay consistent.
         */
        private void refreshPhoneState() {
            String phoneNumber = AppSettings.getCurrentUserToken();
            if (TextUtils.isEmpty(phoneNumber)) {
                // not bind phone
                ((TextView) findViewById(R.id.entry_text)).setText(R.string.unbind_phone);
                if (!AppSettings.isBindPhoneTipsDrawerIconShown(2)) {
                    ((TextView) findViewById(R.id.entry_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    ((TextView) findViewById(R.id.entry_text)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_dot_notify), null);
                }

                // The tips layout is only made visible in this branch, never hidden, so with empty
                // tips text it keeps whatever visibility it had before.
                if (!TextUtils.isEmpty(PreferenceStore.getBindPhoneTips())) {
                    ((LinearLayout) findViewById(R.id.bind_phone_tips)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.bind_phone_tips_text)).setText(PreferenceStore.getBindPhoneTips());
                }

                findViewById(R.id.bind_phone_login_image).setSelected(false);
                ((ToggleButton) findViewById(R.id.bind_phone_button)).setChecked(true);
            } else {
                TextView tv = ((TextView) findViewById(R.id.entry_text));
                // Values of 8 or more characters have the four characters that start eight from
                // the end replaced. For example, 12345678901 (11 characters) gives replace(3, 7)
                // and becomes 123****8901, and an 8-character value loses its first four. Shorter
                // values are shown unmasked.
                if (phoneNumber.length() >= 8) {
                    StringBuilder sb = new StringBuilder(phoneNumber);
                    sb.replace(sb.length() - 8, sb.length() - 4, "****");
                    phoneNumber = sb.toString();
                }
                tv.setText(phoneNumber);
                ((TextView) findViewById(R.id.entry_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                findViewById(R.id.bind_phone_tips).setVisibility(View.GONE);

                // The login image is selected when a number is bound and deselected when not,
                // mirroring the toggle's inverse state.
                findViewById(R.id.bind_phone_login_image).setSelected(true);
                ((ToggleButton) findViewById(R.id.bind_phone_button)).setChecked(false);
            }
        }
    }

    @Override
    public CheckUpgradeModel getModel() {
        return model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // The fragment is captured only on the first call; this presenter is the adapter itself,
        // with no TextEntryBinder.
        if (adapter == null) {
            adapter = new BindPhonePresenter(fragment);
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        // Uses its own layout because the row holds a toggle, a login image and a tips area that
        // the common entry layout lacks.
        return R.layout.settings_module_entry_bind_phone;
    }

}
