package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.location.LocationFeedFragment;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * The photos taken at the location of a photo.
 */
public class LocationAggregationActivity extends GifshowActivity {
    private LocationFeedFragment locationFragment;

    public static void start(GifshowActivity activity, QPhoto photo) {
        Intent intent = new Intent(activity, LocationAggregationActivity.class);
        intent.putExtra("location", (Parcelable) photo.entity.location);
        activity.startActivity(intent);
    }

    @Override
    public final String getUrl() {
        return "ks://location_aggregation";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        setContentView(R.layout.tag_list);
        LocationResponse.Location location = getIntent().getParcelableExtra("location");
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.configure(R.drawable.nav_btn_back_black, R.drawable.nav_btn_share_black, location.title);
        actionBar.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                locationFragment.share(view);
            }
        });
        locationFragment = new LocationFeedFragment();
        locationFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.tag_list, locationFragment).commit();
    }
}
