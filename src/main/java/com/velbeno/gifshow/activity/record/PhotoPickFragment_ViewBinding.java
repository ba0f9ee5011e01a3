/*
 * Binds PhotoPickFragment's thirteen view fields by id from the fragment's root view and clears
 * them again in unbind. No click listeners are attached here, so unbind only has to null the
 * fields.
 */
package com.velbeno.gifshow.activity.record;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.GuideLinePhotoView;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;

public class PhotoPickFragment_ViewBinding
  implements Unbinder
{
  private PhotoPickFragment target;
  
  /**
   * Every lookup is required, so source must be the inflated layout. A missing id throws during
   * construction, and later fields stay unassigned.
   */
  public PhotoPickFragment_ViewBinding(PhotoPickFragment fragment, View source)
  {
    target = fragment;
    fragment.mImageViewer = ((GuideLinePhotoView)Utils.findRequiredViewAsType(source, AppResources.Id.imageViewer, "field 'mImageViewer'", GuideLinePhotoView.class));
    fragment.mAppBarLayout = ((AppBarLayout)Utils.findRequiredViewAsType(source, AppResources.Id.appbar, "field 'mAppBarLayout'", AppBarLayout.class));
    // Two RecyclerViews are bound: mRecyclerView from recyclerView and mCheckedPhotosRV from
    // checkedPhotosRV.
    fragment.mRecyclerView = ((RecyclerView)Utils.findRequiredViewAsType(source, AppResources.Id.recyclerView, "field 'mRecyclerView'", RecyclerView.class));
    fragment.mMainContent = ((CoordinatorLayout)Utils.findRequiredViewAsType(source, AppResources.Id.main_content, "field 'mMainContent'", CoordinatorLayout.class));
    fragment.mPlayerWrapper = ((FrameLayout)Utils.findRequiredViewAsType(source, AppResources.Id.player_wrapper, "field 'mPlayerWrapper'", FrameLayout.class));
    // The player view is bound inside the layout along with its own wrapper, mPlayerWrapper.
    fragment.mPlayer = ((PhotoVideoPlayerView)Utils.findRequiredViewAsType(source, AppResources.Id.player, "field 'mPlayer'", PhotoVideoPlayerView.class));
    fragment.mLeftBtn = ((ImageButton)Utils.findRequiredViewAsType(source, AppResources.Id.left_btn, "field 'mLeftBtn'", ImageButton.class));
    fragment.mTitleTv = ((TextView)Utils.findRequiredViewAsType(source, AppResources.Id.title_tv, "field 'mTitleTv'", TextView.class));
    fragment.mAlbumIndicator = ((ImageView)Utils.findRequiredViewAsType(source, AppResources.Id.album_indicator, "field 'mAlbumIndicator'", ImageView.class));
    fragment.mTitleTvWrapper = ((LinearLayout)Utils.findRequiredViewAsType(source, AppResources.Id.title_tv_wrapper, "field 'mTitleTvWrapper'", LinearLayout.class));
    fragment.mRightBtn = ((Button)Utils.findRequiredViewAsType(source, AppResources.Id.right_btn, "field 'mRightBtn'", Button.class));
    fragment.mImage2Video = ((Button)Utils.findRequiredViewAsType(source, AppResources.Id.image_2_video, "field 'mImage2Video'", Button.class));
    fragment.mCheckedPhotosRV = ((RecyclerView)Utils.findRequiredViewAsType(source, AppResources.Id.checkedPhotosRV, "field 'mCheckedPhotosRV'", RecyclerView.class));
  }
  
  @Override
  public void unbind()
  {
    PhotoPickFragment fragment = target;
    // Bindings can be cleared only once; a second call throws IllegalStateException.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    // Each field is nulled so the destroyed view can be collected. The fragment must not touch
    // these fields until it is bound again.
    fragment.mImageViewer = null;
    fragment.mAppBarLayout = null;
    fragment.mRecyclerView = null;
    fragment.mMainContent = null;
    fragment.mPlayerWrapper = null;
    fragment.mPlayer = null;
    fragment.mLeftBtn = null;
    fragment.mTitleTv = null;
    fragment.mAlbumIndicator = null;
    fragment.mTitleTvWrapper = null;
    fragment.mRightBtn = null;
    fragment.mImage2Video = null;
    fragment.mCheckedPhotosRV = null;
  }
}
