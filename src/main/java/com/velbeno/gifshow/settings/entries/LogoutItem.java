/*
 * Provides the log-out footer of the settings list, which has no model and whose presenter is
 * itself the adapter. Pressing the button while logged in asks for confirmation in a one-item list
 * dialog. Confirming logs the user out, records the click, closes the activity and posts a
 * user-changed event on the event bus.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.DialogInterface;
import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.events.UserChangedEvent;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.AlertListDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class LogoutItem implements SettingEntry<Object> {

    private PresenterBase<Object> adapter;

    @Override
	public final Object getModel() {
        return null;
    }

    @Override
	public final PresenterBase<Object> createAdapter(BaseRecyclerFragment fragment) {
        // Built lazily and cached, so the presenter keeps the first fragment passed in.
        if (null == this.adapter) {
            this.adapter = new LogoutPresenter(fragment);
        }
        return this.adapter;
    }

    @Override
	public final int getDescriptionResId() {
        return R.layout.settings_footer_logout;
    }

    public final class LogoutPresenter extends PresenterBase<Object> {

        BaseRecyclerFragment fragment;

        public LogoutPresenter(BaseRecyclerFragment fragment2) {
            this.fragment = fragment2;
        }

        @Override
		protected final void onCreate() {
            super.onCreate();
            this.findView(R.id.login_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
                    // Nothing happens when no user is logged in or when the fragment has no
                    // activity at the moment of the click.
                    if (MainApplication.currentUser.isLoggedIn()) {
                        if (activity != null) {

                            ArrayList<AlertListDialog.ListItem> items2 = new ArrayList<AlertListDialog.ListItem>();
                            items2.add(new AlertListDialog.ListItem(R.string.ok_for_logout));
                            AlertListDialog dialog = new AlertListDialog(activity);
                            dialog.addItems(items2);
                            dialog.setTitleRes(R.string.logout_prompt);
                            dialog.itemClickListener = new DialogInterface.OnClickListener() {
                                @Override
								public final void onClick(DialogInterface dialog2, int which) {
                                    // The callback argument is compared with the string resource
                                    // id of the single item added, not with a list position; any
                                    // other value leaves the user logged in.
                                    if (which == R.string.ok_for_logout) {
                                        MainApplication.currentUser.logout();
                                        LogDispatcher.logClick(fragment.getPageName(), "logout");
                                        activity.finish();
                                        // The event is posted after logout, so subscribers that
                                        // read the current user see the logged-out state.
                                        EventBus.getDefault().post(new UserChangedEvent());
                                    }
                                }
                            };
                            dialog.build();
                        }
                    }
                }
            });
        }

    }

}
