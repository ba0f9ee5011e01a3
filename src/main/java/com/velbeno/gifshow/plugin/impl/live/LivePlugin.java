/*
 * Plugin contract for live streaming, keeping the implementation behind this interface and
 * PluginAvailability. It groups connection testing (enable, disable, add server URLs, close all
 * connections) with a check on a Throwable and its conversion into a ServerException. It also
 * offers fragment and music-adapter factories and launches the live play, live authentication
 * camera and real-name verification flows.
 */
package com.velbeno.gifshow.plugin.impl.live;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.exception.ServerException;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

public interface LivePlugin extends PluginAvailability {
    void closeAllConnections();

    /**
     * Takes server URL strings for the connection tester to use.
     */
    void connectionTesterAddServers(List<String> aIUrlStrArrayLegacy);

    ServerException convertServerException(Throwable throwable);

    BaseRecyclerAdapter<Music> createLiveSearchMusicAdapter(Fragment fragment);

    void disableConnectionTester();

    void enableConnectionTester();

    void initGifStore();

    boolean isLiveActivity(Activity activity);

    boolean isLiveHardwareEncodeEnabled();

    boolean isServerException(Throwable throwable);

    Fragment newBlockUserListFragment();

    CameraActivity.CameraPageFragment newLiveEntryFragment();

    void startLiveAuthenticateCameraActivityForResult(GifshowActivity gifshowActivity, Serializable serializable, int requestCode, ActivityResultListener listener);

    /**
     * liveSourceType is a plain int passed along with the photo and its pre-info; this interface
     * defines no values for it.
     */
    void startLivePlayActivityForResult(GifshowActivity gifshowActivity, QPhoto qPhoto, QPreInfo qPreInfo, int requestCode, int liveSourceType);

    void verifyRealNameInfo(GifshowActivity gifshowActivity, Serializable serializable, RealNameVerifyCallback callback);
}
