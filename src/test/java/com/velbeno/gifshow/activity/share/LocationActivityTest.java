package com.velbeno.gifshow.activity.share;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.LocationAggregationActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.location.LocationFeedFragment;
import com.velbeno.gifshow.location.LocationRecommendFragment;
import com.velbeno.gifshow.location.LocationSearchFragment;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.widget.search.SearchLayout;
import com.velbeno.server.ApiServer;
import com.velbeno.server.PlaceSeed;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The location picker lists the server's places near the device, and the one tapped goes back
 * to the publish screen; a photo's place shows the photos posted there.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts the device at the point, and has the map plugin take the fix as the publish screen does. */
    static void placeDevice(double latitude, double longitude) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapPlugin map = PluginFactory.getPlugin(MapPlugin.class);
        map.updateLocation();
        await(() -> map.getLocation() != null);
    }

    @Test
    public void pickerListsPlacesNearDeviceAndReturnsTheOneTapped() throws Exception {
        long tower = PlaceSeed.place(server, "Iron Tower", 48.8584, 2.2945);
        PlaceSeed.place(server, "Old Museum", 48.8606, 2.3376);
        PlaceSeed.place(server, "Harbour Bridge", -33.8523, 151.2108);
        placeDevice(48.8580, 2.2950);

        GifshowActivity publish = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        publish.startActivityForResult(new Intent(publish, LocationActivity.class), 100);
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        LocationRecommendFragment nearby = (LocationRecommendFragment) picker.getSupportFragmentManager().findFragmentByTag("list");
        RecyclerView list = nearby.getRecyclerView();
        await(() -> nearby.getDataSource().getItems().size() == 2 && list.getChildCount() >= 3);
        // The first row hides the place; the nearest place follows.
        assertEquals("Iron Tower", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("Old Museum", ((TextView) list.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());

        list.getChildAt(1).performClick();
        // The row's click is debounced until the looper runs again, for every view after it too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        LocationResponse.Location picked = shadowOf(picker).getResultIntent().getParcelableExtra("location");
        assertEquals(tower, picked.id);
    }

    /** A place typed in the picker's search box is found by name, the nearest first; an empty box searches nothing. */
    @Test
    public void pickerSearchFindsPlacesByName() throws Exception {
        PlaceSeed.place(server, "Harbour Museum", -33.8523, 151.2108);
        PlaceSeed.place(server, "Old Museum", 48.8606, 2.3376);
        PlaceSeed.place(server, "Iron Tower", 48.8584, 2.2945);
        placeDevice(48.8580, 2.2950);

        GifshowActivity publish = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        publish.startActivityForResult(new Intent(publish, LocationActivity.class), 100);
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        EditText editor = ((SearchLayout) picker.findViewById(R.id.search_layout)).findViewById(R.id.editor);
        editor.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        editor.setText("museum");
        shadowOf(Looper.getMainLooper()).idle();
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        LocationSearchFragment found = (LocationSearchFragment) picker.getSupportFragmentManager().findFragmentByTag("list");
        await(() -> found.getDataSource().getItems().size() == 2);
        assertEquals("Old Museum", found.getDataSource().getItems().get(0).title);
    }

    /** A photo's place opens the photos posted there. */
    @Test
    public void placeOfPhotoShowsPhotosPostedThere() throws Exception {
        String bob = Seed.user(server, "Bob");
        long tower = PlaceSeed.place(server, "Iron Tower", 48.8584, 2.2945);
        String there = Seed.photo(server, bob, "at the tower", true);
        PlaceSeed.postAt(server, there, tower);
        Seed.photo(server, bob, "somewhere else", true);
        QPhoto photo = MainApplication.getApiService().getPhotoInfos(there).blockingFirst().body.getItems().get(0);

        GifshowActivity detail = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        LocationAggregationActivity.start(detail, photo);
        LocationAggregationActivity page = Robolectric.buildActivity(LocationAggregationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        LocationFeedFragment feed = (LocationFeedFragment) page.getSupportFragmentManager().findFragmentById(R.id.tag_list);
        await(() -> feed.getDataSource() != null && !feed.getDataSource().getItems().isEmpty());
        assertEquals(1, feed.getDataSource().getItems().size());
        assertEquals("at the tower", feed.getDataSource().getItems().get(0).caption);
        assertEquals("Iron Tower", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
    }
}
