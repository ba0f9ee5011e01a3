package com.velbeno.gifshow.homepage.homemenu.item;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.LocalAlbumActivity;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuPresenter;
import com.velbeno.gifshow.homepage.homemenu.data.HomeMenuData;
import com.velbeno.utility.ViewUtils;

/**
 * Drawer entry that opens the works saved on the device.
 */
public final class HomeMenuLocalAlbum extends HomeMenuItem {
    static final class HomeMenuLocalAlbumPresenter extends HomeMenuPresenter {
        @BindView(R.id.name) TextView mNameView;

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind((Object) this, this.mRootView);
        }

        @Override
        protected final void onBind(Object data, Object caller) {
            HomeMenuData menuData = (HomeMenuData) data;
            super.onBind(data, caller);
            this.mNameView.setText(menuData.mTitleRes);
            this.mNameView.setCompoundDrawablesWithIntrinsicBounds(menuData.mIconRes, 0, 0, 0);
        }

        @OnClick(R.id.item_root)
        final void onLocalAlbumItemClick(View view) {
            onItemClicked();
            getActivity().startActivity(new Intent(getActivity(), LocalAlbumActivity.class));
        }
    }

    private HomeMenuPresenter presenter;

    @Override
    public final HomeMenuData createData() {
        return new HomeMenuData(AppResources.StringRes.portfolio, AppResources.Drawable2.setting_icon_portfolio_normal);
    }

    @Override
    public final View createView(ViewGroup parent) {
        return ViewUtils.inflate(parent, AppResources.layout.home_menu_item_text);
    }

    @Override
    public final HomeMenuPresenter<HomeMenuData> getPresenter() {
        if (this.presenter == null) {
            this.presenter = new HomeMenuLocalAlbumPresenter();
        }
        return this.presenter;
    }
}
