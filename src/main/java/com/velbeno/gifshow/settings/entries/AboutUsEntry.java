/*
 * Settings row that opens the about screen and shows a dot while a newer version is known. The
 * constructor fills the model with icon and title. createAdapter builds one PresenterBase that
 * holds a TextEntryBinder, which draws the common row, and an AboutUsClickBinder, which sets the
 * click and the update dot. The adapter is built on the first call and the same instance is
 * returned on later calls.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.AboutUsActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.AppSettings;

public final class AboutUsEntry implements SettingEntry<CheckUpgradeModel> {

    /**
     * Null until the first createAdapter call, then cached, so the row keeps the same presenter
     * and child binders.
     */
    protected PresenterBase<CheckUpgradeModel> adapter;
    protected CheckUpgradeModel model = new CheckUpgradeModel();

    public AboutUsEntry(GifshowActivity activity) {
        model.iconRes = R.drawable.setting_icon_about_normal;
        model.title = activity.getString(R.string.app_about_us);
    }

    /**
     * Resolves the activity through the fragment when the row is clicked, not when the binder is
     * built, so the lookup always reflects the fragment's current attachment.
     */
    private final class AboutUsClickBinder extends PresenterBase<CheckUpgradeModel> {
        BaseRecyclerFragment fragment;

        public AboutUsClickBinder(BaseRecyclerFragment fragment) {
            this.fragment = fragment;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifshowActivity activity = (GifshowActivity) fragment.getActivity();
                // getActivity gives null once the fragment has no activity; the click then does
                // nothing instead of starting a screen.
                if (activity != null) {
                    activity.startActivity(new Intent(activity, AboutUsActivity.class));
                }
            }

        };

        @Override
        protected void bind(CheckUpgradeModel model, Object callbackObj) {
            super.bind(model, callbackObj);
            this.itemView.setOnClickListener(clickListener);
            // The dot is cleared when versionCode reaches the latest version code and
            // shown while it is below it. It is re-evaluated on every bind.
            if (MainApplication.versionCode >= AppSettings.getLatestVersionCode()) {
                ((TextView) findViewById(R.id.entry_text)).setCompoundDrawables(null, null, null, null);
            } else {
                ((TextView) findViewById(R.id.entry_text)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_dot_notify), null);
            }
        }
    }

    @Override
    public CheckUpgradeModel getModel() {
        return model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // Built only on the first call. A fragment passed on a later call is ignored, so
        // AboutUsClickBinder keeps the first fragment.
        if (adapter == null) {
            adapter = new PresenterBase<>();
            adapter.add(0, new TextEntryBinder());
            adapter.add(0, new AboutUsClickBinder(fragment));
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        return R.layout.settings_module_entry_desc;
    }

}
