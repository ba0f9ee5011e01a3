/*
 * Settings entry of the home menu: a text row with a start icon and a notification dot. Its
 * presenter binds the title and icon from the data and shows the dot only while NotifyManager
 * holds a SETTING element. A click clears the version prompts and bind-phone tip flags, sends dot
 * reports, dismisses the fans-top promote notification, hides the dot and opens SettingsActivity.
 * getPresenter builds the presenter once per item and hands back the same instance afterwards.
 */
package com.velbeno.gifshow.homepage.homemenu.item;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.SettingsActivity;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuPresenter;
import com.velbeno.gifshow.homepage.homemenu.data.HomeMenuData;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyMessage;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.ViewUtils;

import io.reactivex.internal.functions.Functions;

public final class HomeMenuSettings extends HomeMenuItem {
    /**
     * Presenter for the settings row; its two views are filled only by the ButterKnife bind in
     * onCreate, so onBind and the click handler rely on onCreate having run first.
     */
    static final class HomeMenuSettingsPresenter extends HomeMenuPresenter {
        @BindView(R.id.country_code_iv) TextView mNameView;
        @BindView(R.id.login_edit_divider) ImageView mNotifyView;

        HomeMenuSettingsPresenter() {
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // Resolves the @BindView fields against the row's root view.
            ButterKnife.bind((Object) this, this.mRootView);
        }

        @Override
        protected final void onBind(Object data, Object caller) {
            HomeMenuData menuData = (HomeMenuData) data;
            super.onBind(data, caller);
            this.mNameView.setText(menuData.mTitleRes);
            // Only the left drawable is set; 0 for the others leaves no drawable at top, right or
            // bottom.
            this.mNameView.setCompoundDrawablesWithIntrinsicBounds(menuData.mIconRes, 0, 0, 0);
            ImageView imageView = this.mNotifyView;
            boolean hasElement = NotifyManager.getInstance().hasElement(NotifyMessage.Element.SETTING);
            // 0 is View.VISIBLE and 8 is View.GONE: the dot shows when a SETTING element is
            // pending, otherwise it takes no space.
            int i = 0;
            if (!hasElement) {
                i = 8;
            }
            imageView.setVisibility(i);
        }

        /**
         * The order matters: the bind-phone tip flags are read before they are cleared, and the
         * dot is hidden before the activity starts.
         */
        @OnClick({2131689929})
        final void onSettingsItemClick(View view) {
            onItemClicked();
            int versionCode = PreferenceStore.getLatestVersionCode();
            PreferenceStore.setLatestVersionPromptedInDrawer(versionCode);
            PreferenceStore.setLatestVersionPromptedInSideMenu(versionCode);
            // Reports only if either drawer tip (index 0 or 1) was shown; clearing the flags first
            // would make this check always false. Errors from the report are swallowed by the
            // empty consumer.
            if (AppSettings.isBindPhoneTipsDrawerIconShown(0) || AppSettings.isBindPhoneTipsDrawerIconShown(1)) {
                MainApplication.getApiService().dotReport("bind_phone_tips").subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            }
            AppSettings.setBindPhoneTipsDrawerIconShown(0, false);
            AppSettings.setBindPhoneTipsDrawerIconShown(1, false);
            // Unlike the bind-phone report, this one is sent on every click.
            MainApplication.getApiService().dotReport("showFansTopPromote").subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            NotifyManager.getInstance().dismiss(NotifyType.NEW_FANS_TOP_PROMOTE);
            // Hides the dot at once; the next onBind recomputes it from NotifyManager.
            this.mNotifyView.setVisibility(8);
            getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
            StatLogger.logClick("home_settings");
        }
    }

    /**
     * Created lazily by getPresenter and kept for the item's lifetime.
     */
    private HomeMenuPresenter presenter;

    @Override
    public final HomeMenuData createData() {
        return new HomeMenuData(AppResources.string.settings, AppResources.drawable.tab_setting_normal);
    }

    @Override
    public final View createView(ViewGroup parent) {
        // The layout carries the notify dot view the presenter toggles.
        return ViewUtils.inflate(parent, AppResources.layout.home_menu_item_text_with_notify_dot);
    }

    @Override
    public final HomeMenuPresenter<HomeMenuData> getPresenter() {
        if (this.presenter == null) {
            this.presenter = new HomeMenuSettingsPresenter();
        }
        return this.presenter;
    }
}
