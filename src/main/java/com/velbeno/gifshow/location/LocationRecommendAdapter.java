/*
 * Lists recommended locations under one or two fixed rows. Position 0 is always the row that hides
 * the location, and when a current location was passed in, position 1 shows it with a check mark.
 * The remaining rows come from the base adapter's list, shifted by that header count.
 * getItemViewType, getItemCount and getItem all share this offset, so a change to the header rows
 * must be made in all three. createPresenter picks each row's presenters by view type, while every
 * type inflates the same item layout.
 */
package com.velbeno.gifshow.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.ViewUtils;

public final class LocationRecommendAdapter extends BaseRecyclerAdapter {
    private final int locationItemType = 1;
    private final int hideItemType = 2;
    private final int selectedItemType = 3;
    /**
     * The current location. When it is null there is no selected row, and only the hide row comes
     * before the list.
     */
    private LocationResponse.Location location;


    @Override
    public final Object getItem(int i) {
        switch (getItemViewType(i)) {
            case 2:
                return null;
            case 3:
                return location;
            default:
                return (LocationResponse.Location) super.getItem(i - (location != null ? 2 : 1));
        }
    }

    public LocationRecommendAdapter(LocationResponse.Location location) {
        this.location = location;
    }


    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return ViewUtils.inflate(parent, AppResources.Layout2.list_item_location);
    }


    @Override
    protected final Presenter<LocationResponse.Location> createPresenter(int viewType) {
        // Type 1 rows get both the text presenter and the click presenter that hands the location
        // back. An unknown type gets an empty presenter.
        Presenter<LocationResponse.Location> presenter = new Presenter<>();
        switch (viewType) {
            case 1:
                presenter.add(0, new LocationPresenter());
                presenter.add(0, new LocationRecommendItemClickPresenter());

                break;
            case 2:
                presenter.add(0, new LocationHidePresenter());
                break;
            case 3:
                presenter.add(0, new LocationSelectedPresenter());

                break;
        }
        return presenter;
    }


    @Override
    public final int getItemCount() {
        // Adds the header rows: one for hide, plus one more when a current location exists.
        return super.getItemCount() + (this.location != null ? 2 : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 1 is the selected row only when location is non-null. Every other position from
        // 1 up is a list row.
        if (position == 0) {
            return 2;
        }
        if (this.location == null || position != 1) {
            return 1;
        }
        return 3;
    }

    /**
     * Shows the current location the same way LocationPresenter does, but with the check mark
     * always visible.
     */
    class LocationSelectedPresenter extends Presenter {
        @BindView(com.kwai.intl.R.id.uri_text)
        TextView mAddressView;
        @BindView(com.kwai.intl.R.id.platform_name)
        ImageView mCheckedView;
        @BindView(com.kwai.intl.R.id.item_tv_title)
        TextView mTitleView;

        @Override
        public final void bindData(Object item, Object extra) {
            LocationResponse.Location location = (LocationResponse.Location) item;
            super.bindData(location, extra);
            if (TextUtils.isEmpty(location.title)) {
                this.mAddressView.setVisibility(8);
                if (TextUtils.isEmpty(location.address)) {
                    this.mTitleView.setVisibility(8);
                } else {
                    this.mTitleView.setText(location.address);
                    this.mTitleView.setVisibility(0);
                }
            } else {
                this.mTitleView.setText(location.title);
                this.mTitleView.setVisibility(0);
                if (TextUtils.isEmpty(location.address)) {
                    this.mAddressView.setVisibility(8);
                } else {
                    this.mAddressView.setVisibility(0);
                    this.mAddressView.setText(location.address);
                }
            }
            this.mCheckedView.setVisibility(0);
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
        }

        /**
         * Finishes without calling setResult, so no location is handed back for the
         * already-selected row.
         */
        @OnClick(2131689929)
        void onLocationSelectedClick() {
            getHostActivity().finish();
        }
    }

    /**
     * Ignores its item, which getItem returns as null, and shows a fixed string in an orange
     * title.
     */
    class LocationHidePresenter extends Presenter {
        @BindView(com.kwai.intl.R.id.uri_text)
        TextView mAddressView;
        @BindView(com.kwai.intl.R.id.item_tv_title)
        TextView mTitleView;

        @Override
        public final void bindData(Object item, Object extra) {
            // Casting null is legal in Java, so the null item passes through here without error.
            super.bindData((LocationResponse.Location) item, extra);
            this.mAddressView.setVisibility(8);
            this.mTitleView.setVisibility(0);
            this.mTitleView.setText(AppResources.StringRes.share_location_hidden);
            this.mTitleView.setTextColor(getResources().getColor(AppResources.ColorRes.orange_color));
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
        }

        @OnClick(2131689929)
        void onLocationHideClick() {
            Activity activity = getHostActivity();
            // -1 is Activity.RESULT_OK. No Intent is attached, unlike the list rows, which add a
            // "location" extra.
            activity.setResult(-1);
            activity.finish();
        }
    }
}
