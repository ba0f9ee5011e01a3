/*
 * Fills one location row, choosing what the title and address text views show from which of the
 * location's two strings are empty. The two view fields are filled when onCreate binds this
 * presenter to its view, so they are usable only after onCreate has run.
 */
package com.velbeno.gifshow.location;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.recycler.Presenter;

public class LocationPresenter extends Presenter {
    @BindView(com.kwai.intl.R.id.uri_text)
    TextView mAddressView;
    @BindView(com.kwai.intl.R.id.item_tv_title)
    TextView mTitleView;

    @Override
    public final void bindData(Object item, Object extra) {
        LocationResponse.Location location = (LocationResponse.Location) item;
        super.bindData(location, extra);
        // With no title, the address (if any) moves up into the title view, and the address view
        // is hidden (8 is View.GONE, 0 is View.VISIBLE). Example: title "" with address "Main St"
        // shows "Main St" in mTitleView only, and both empty hides both views.
        if (TextUtils.isEmpty(location.title)) {
            this.mAddressView.setVisibility(8);
            if (TextUtils.isEmpty(location.address)) {
                this.mTitleView.setVisibility(8);
                return;
            }
            this.mTitleView.setText(location.address);
            this.mTitleView.setVisibility(0);
            return;
        }
        this.mTitleView.setText(location.title);
        this.mTitleView.setVisibility(0);
        if (TextUtils.isEmpty(location.address)) {
            this.mAddressView.setVisibility(8);
            return;
        }
        this.mAddressView.setVisibility(0);
        this.mAddressView.setText(location.address);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.view);
    }
}
