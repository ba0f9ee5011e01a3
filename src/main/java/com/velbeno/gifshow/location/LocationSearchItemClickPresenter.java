/*
 * When a search result row is tapped, closes the host activity and passes the row's location back
 * as a Parcelable "location" extra with result code -1 (RESULT_OK).
 */
package com.velbeno.gifshow.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.recycler.Presenter;

public class LocationSearchItemClickPresenter extends Presenter<LocationResponse.Location> {
    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.view);
    }

    @OnClick(2131689929)
    void onItemClick() {
        Activity activity = getHostActivity();
        // A null model skips setResult, but finish still runs, so the tap always closes the
        // screen.
        if (this.model != null) {
            activity.setResult(-1, new Intent().putExtra("location", (Parcelable) this.model));
        }
        activity.finish();
    }
}
