/*
 * Success callback for the negative feedback request started in SimilarPhotoReducer.dislikePhoto,
 * and the response value itself is ignored. It sends a deferred report, records the photo in
 * PhotoHistory, posts a DislikeEvent, shows a toast worded for live or normal content and finally
 * logs a type 7 success event.
 */
package com.velbeno.gifshow.widget.dislike;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.ToastUtil;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

final class DislikeSuccessConsumer implements Consumer<Object> {
    final SimilarPhotoReducer reducer;
    final String pageName;
    final QPhoto photo;

    DislikeSuccessConsumer(SimilarPhotoReducer similarPhotoReducer, String pageName, QPhoto qPhoto) {
        this.reducer = similarPhotoReducer;
        this.pageName = pageName;
        this.photo = qPhoto;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The key name and the id value both follow isLiveStream, so a live item reports
        // liveStreamId and any other item reports photoId.
        LogDispatcher.reportDeferred(this.pageName, "feedback_negative", this.photo.isLiveStream() ? "liveStreamId" : "photoId", this.photo.isLiveStream() ? this.photo.entity.liveStreamId : this.photo.entity.photoId);
        PhotoHistory.addPhoto(this.photo);
        EventBus.getDefault().post(new DislikeEvent(this.photo.isLiveStream(), this.photo.isLiveStream() ? this.photo.entity.liveStreamId : this.photo.entity.photoId));
        if (this.photo.isLiveStream()) {
            ToastUtil.info(MainApplication.getInstance().getString(AppResources.StringRes.dislike_live_feed_success));
        } else {
            ToastUtil.info(MainApplication.getInstance().getString(AppResources.StringRes.dislike_feed_success));
        }
        this.reducer.logElementClick(7, "reduceSimilarPhoto_success");
    }
}
