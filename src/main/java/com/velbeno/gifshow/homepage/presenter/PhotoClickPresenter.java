/*
 * Opens a feed item when its view is tapped. Live streams start the live plugin's player; other
 * items launch PhotoDetailActivity with parameters describing the tap. The click handler reads the
 * presenter's model field at tap time. The source int given at construction goes to the live
 * plugin, analytics and the launch parameters.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.app.Activity;
import android.view.View;

import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.homepage.HomeLogger;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.log.LivePageLogger;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.DisplayUtils;
import com.app.preference.PreferenceStore;

public final class PhotoClickPresenter extends Presenter {
    /**
     * Passed as the source to the live plugin and the analytics report, and as the position field
     * of the detail parameters.
     */
    final int source;

    public PhotoClickPresenter(int i) {
        this.source = i;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        // Each bind replaces the previous listener, so a view holds only one.
        this.view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onDebouncedClick(View view) {
                // Records once that the user has opened a photo.
                if (!PreferenceStore.hasSeenPhoto()) {
                    PreferenceStore.markPhotoSeen();
                }
                PhotoClickPresenter.this.openPhotoDetail((QPhoto) PhotoClickPresenter.this.model, view);
            }
        });
    }

    final void openPhotoDetail(QPhoto qPhoto, View anchorView) {
        // The context must be an Activity; both launch paths further cast it to GifshowActivity.
        Activity activity = (Activity) getContext();
        // A tap does nothing when the model or its user is null.
        if (qPhoto != null && qPhoto.entity.user != null) {
            QPreInfo qPreInfo = new QPreInfo();
            qPreInfo.mPrePhotoId = qPhoto.entity.photoId;
            qPreInfo.mPreExpTag = qPhoto.entity.expTag;
            qPreInfo.mPreUserId = qPhoto.getUserId();
            qPreInfo.mPrePhotoIndex = getPosition();
            qPreInfo.mPreLLSId = String.valueOf(qPhoto.entity.llsid);
            qPreInfo.mLiveStream = qPhoto.isLiveStream();
            // The anchor is half the screen width across and that half times the aspect ratio
            // down. On a 1080-pixel screen with ratio 1.5 it is (540, 810).
            int screenWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance()) / 2;
            int[] anchor = {screenWidth, (int) (qPhoto.getAspectRatio() * screenWidth)};
            if (qPhoto.isLiveStream()) {
                HomeLogger.logPhotoClick(qPhoto, getPosition());
                LivePageLogger.logLiveEnter(activity);
                // Live streams return here and skip the ad hook, the cover-click report and the
                // detail launch below.
                PluginFactory.getPlugin(LivePlugin.class).startLivePlayActivityForResult((GifshowActivity) activity, qPhoto, null, 1025, this.source);
                return;
            }
            // A video with null or empty CDN URLs is reported as a caught exception and is not
            // opened.
            if (qPhoto.type == PhotoType.VIEDO.toInt()) {
                CDNUrl[] cDNUrlArr = qPhoto.entity.cdnUrls;
                if (cDNUrlArr == null || cDNUrlArr.length == 0) {
                    Bugly.postCaughtException(new IllegalArgumentException("video cdnUrls empty"));
                    return;
                }
            }
            HomeLogger.logPhotoClick(qPhoto, getPosition());
            PhotoAdUtils.onPhotoClick(qPhoto);
            TagDetailItem tagDetailItem = (TagDetailItem) getExtra(AppResources.Id.extra_tag_detail_item);
            AnalyticsReporter.reportPhotoCoverClick(qPhoto, this.source);
            // position receives the constructor's source, while sourceType receives the adapter
            // position.
            PhotoDetailActivity.PhotoDetailParam photoDetailParam = new PhotoDetailActivity.PhotoDetailParam((GifshowActivity) activity, qPhoto);
            photoDetailParam.fromComment = false;
            photoDetailParam.anchorView = anchorView;
            photoDetailParam.position = this.source;
            photoDetailParam.tagItem = tagDetailItem;
            photoDetailParam.sourceType = getPosition();
            photoDetailParam.anchorX = anchor[0];
            photoDetailParam.anchorY = anchor[1];
            PhotoDetailActivity.launchForResult(photoDetailParam);
        }
    }
}
