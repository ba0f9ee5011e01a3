/*
 * Fills a VideoTrimmer's seven view fields from the source view: scroller, range seeker, ruler,
 * frame strip, two dim covers and progress bar. Each is found by id, and all but the progress bar
 * are cast to their expected type. unbind nulls all seven fields and throws IllegalStateException
 * if called again after the target was cleared.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class VideoTrimmer_ViewBinding implements Unbinder {
  private VideoTrimmer target;

  public VideoTrimmer_ViewBinding(VideoTrimmer target, View source) {
    this.target = target;

    // The typed lookup throws an exception naming the field when the id is missing or the view has
    // a different type.
    target.mVideoScroller = Utils.findRequiredViewAsType(source, AppResources.Id.video_scroller, "field 'mVideoScroller'", CustomHorizontalScroller.class);
    target.mRangeSeeker = Utils.findRequiredViewAsType(source, AppResources.Id.range_seeker, "field 'mRangeSeeker'", RangeSeeker.class);
    target.mGraduationRulerView = Utils.findRequiredViewAsType(source, AppResources.Id.graduation, "field 'mGraduationRulerView'", GraduationRulerView.class);
    target.mVideoFrameContainer = Utils.findRequiredViewAsType(source, AppResources.Id.video_frame_container, "field 'mVideoFrameContainer'", LinearBitmapContainer.class);
    target.mLeftDimCover = Utils.findRequiredViewAsType(source, AppResources.Id.left_dim_cover, "field 'mLeftDimCover'", ImageView.class);
    target.mRightDimCover = Utils.findRequiredViewAsType(source, AppResources.Id.right_dim_cover, "field 'mRightDimCover'", ImageView.class);
    target.mProgressBar = Utils.findRequiredView(source, AppResources.Id.progress_bar, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    VideoTrimmer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoScroller = null;
    target.mRangeSeeker = null;
    target.mGraduationRulerView = null;
    target.mVideoFrameContainer = null;
    target.mLeftDimCover = null;
    target.mRightDimCover = null;
    target.mProgressBar = null;
  }
}
