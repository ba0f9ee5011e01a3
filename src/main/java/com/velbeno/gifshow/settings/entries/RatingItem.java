/*
 * Supplies the rate-me row of the settings list: a model with title and divider, plus a lazily
 * built presenter that sends the user to the app's market listing on click. The row is shown or
 * hidden once, at creation, according to a feature flag.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.FeatureFlags;

public final class RatingItem implements SettingEntry {

    protected PresenterBase<CheckUpgradeModel> adapter;

    protected CheckUpgradeModel model = new CheckUpgradeModel();

    @Override
	public final Object getModel() {
        return model;
    }

    public RatingItem(GifshowActivity activity) {
        this.model.title = activity.getString(R.string.rating_me);        
        this.model.dividerRes = R.drawable.line_vertical_divider_short;
    }

    @Override
	public final PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // Built once and cached; later calls ignore their fragment argument and return the first
        // adapter.
        if (null == this.adapter) {
            this.adapter = new PresenterBase<CheckUpgradeModel>();
            this.adapter.add(0, new TextEntryBinder());
            this.adapter.add(0, new RatingPresenter(fragment));
        }
        return this.adapter;
    }

    @Override
	public final int getDescriptionResId() {
        return R.layout.settings_module_entry_desc;
    }

    private final class RatingPresenter extends PresenterBase {

        BaseRecyclerFragment fragment;

        private View.OnClickListener marketClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A failure to resolve the intent is caught and ignored, so the click has no
                // visible effect rather than crashing the settings screen.
                try {
                    // The market URI is the running application's package name appended to the
                    // market details prefix, so the store opens this app's own listing.
                    RatingPresenter.this.fragment.getActivity().startActivity(new Intent(
                            "android.intent.action.VIEW", Uri.parse(
                                    new StringBuilder().append("market://details?id=").append(
                                            MainApplication.getInstance().getPackageName()).toString())));
                } catch (ActivityNotFoundException ex) {
                    // No app store is installed to handle the link.
                }
            }
        };

        @Override
		protected final void onBind(Object model, Object callerContext) {
            super.onBind((CheckUpgradeModel) model, callerContext);
            view.setOnClickListener(this.marketClickListener);
        }

        public RatingPresenter(BaseRecyclerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
		protected final void onCreate() {
            super.onCreate();
            // Visibility is decided only at creation, so a flag change takes effect only when a
            // new presenter is created.
            view.setVisibility(FeatureFlags.isRatingEnabled() ? View.VISIBLE : View.GONE);
        }

    }

}
