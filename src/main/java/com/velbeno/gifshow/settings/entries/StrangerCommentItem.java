/*
 * Supplies the stranger-comment switch row. The switch is on when comments from strangers are
 * denied, the inverse of the user's allowed flag. The presenter sets the switch from the current
 * user on each bind and whenever a QCurrentUser event arrives on the event bus, detaching its
 * listener during that sync. A user toggle is logged only when it differs from the stored value,
 * and it is always handed to the social privacy presenter under the comment_deny key. The row is
 * hidden when the advanced private option preference is off.
 */
package com.velbeno.gifshow.settings.entries;

import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.SocialPrivacyPresenter;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.widget.SlipSwitchButton;

import de.greenrobot.event.EventBus;

public final class StrangerCommentItem implements SettingEntry {

    protected PresenterBase<CheckUpgradeModel> adapter;

    protected CheckUpgradeModel model = new CheckUpgradeModel();

    /**
     * One privacy presenter per item, created from the activity in the constructor and used by the
     * switch listener.
     */
    SocialPrivacyPresenter logger;

    public final class CommentSwitchPresenter extends PresenterBase {

        BaseRecyclerFragment fragment;

        private SlipSwitchButton.OnSwitchChangeListener switchListener;

        @Override
        protected final void onBind(final Object model, final Object callerContext) {
            super.onBind((CheckUpgradeModel) model, callerContext);
            syncSwitchState();
        }

        public CommentSwitchPresenter(BaseRecyclerFragment fragment) {
            // The listener is created before fragment is assigned, but it reads fragment only when
            // a toggle happens.
            this.switchListener = new SlipSwitchButton.OnSwitchChangeListener() {
                @Override
                public final void onSwitchChanged(SlipSwitchButton checkButton, boolean isChecked) {
                    // The switch's current state is read instead of isChecked; allowed is its
                    // inverse, so the logged value !allowed equals the switch state.
                    final boolean allowed = !checkButton.getSwitch();
                    if (allowed != MainApplication.currentUser.isStrangerCommentAllowed()) {
                        LogDispatcher.logClick(CommentSwitchPresenter.this.fragment.getPageName(), "comment", "action", Boolean.toString(!allowed));
                    }
                    // This call runs on every toggle, even when the log above was skipped because
                    // the state already matched the user's flag.
                    StrangerCommentItem.this.logger.changeContactPrivacy(checkButton, "comment_deny", checkButton.getSwitch());
                }
            };
            this.fragment = fragment;
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // The check prevents double registration; registration is what lets onEventMainThread
            // receive user updates until onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            hideIfUnavailable();
        }

        /**
         * Any QCurrentUser event re-applies visibility and re-syncs the switch, so changes made
         * elsewhere reach this row.
         */
        public final void onEventMainThread(QCurrentUser user) {
            hideIfUnavailable();
            syncSwitchState();
        }

        private void syncSwitchState() {
            // Detach the listener while syncing so the programmatic change is not reported.
            ((SlipSwitchButton) findView(R.id.switch_btn)).setOnSwitchChangeListener(null);
            ((SlipSwitchButton) findView(R.id.switch_btn)).setSwitch(!MainApplication.currentUser.isStrangerCommentAllowed());
            ((SlipSwitchButton) findView(R.id.switch_btn)).setOnSwitchChangeListener(this.switchListener);
        }

        private void hideIfUnavailable() {
            // This only ever hides the row; if the preference later becomes true, nothing here
            // makes the view visible again.
            if (!PreferenceStore.isAllowAdvPrivateOption()) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        protected final void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
	public final Object getModel() {
        return model;
    }

    public StrangerCommentItem(GifshowActivity activity) {
        this.model.title = activity.getString(R.string.disable_stranger_comment);        
        this.model.dividerRes = R.drawable.line_vertical_divider_short;
        this.logger = new SocialPrivacyPresenter(activity);
    }

    @Override
	public final PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        if (null == this.adapter) {
            this.adapter = new PresenterBase<CheckUpgradeModel>();
            this.adapter.add(0, new SwitchEntryBinder());
            this.adapter.add(0, new CommentSwitchPresenter(fragment));
        }
        return this.adapter;
    }

    @Override
	public final int getDescriptionResId() {
        return R.layout.setting_slip_switch_layout;
    }

}
