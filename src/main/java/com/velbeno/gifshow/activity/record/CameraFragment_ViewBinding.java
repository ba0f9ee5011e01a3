/*
 * Wires CameraFragment to its layout: the constructor looks up each required view under the root,
 * stores the typed ones in the fragment's fields and attaches click and long-click handlers that
 * forward to fragment methods. Every view that gets a listener is also kept in a private field, so
 * unbind can remove the listeners after the fragment's fields are nulled. Views used only for a
 * handler, such as the return, stop and finish buttons, get no fragment field. Once unbind has
 * run, the binding cannot be used again.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.widget.ArcScaleView;

public class CameraFragment_ViewBinding
  implements Unbinder
{
  /**
   * Held only so unbind can detach the listeners; none of these is read anywhere else.
   */
  private View recordButtonView;
  private View switchCameraButtonView;
  private View returnButtonView;
  private View speedButtonView;
  private View stopRecordButtonView;
  private View finishRecordButtonView;
  private CameraFragment target;

  public CameraFragment_ViewBinding(final CameraFragment paramCameraFragment, View paramView)
  {
    this.target = paramCameraFragment;
    // The record button is the single view that gets a field, a click handler and a long-click
    // handler.
    View localView = Utils.findRequiredView(paramView, AppResources.Id.record_btn, "field 'mRecordButton', method 'onClickRecordButton', and method 'onLongClickRecordButton'");
    paramCameraFragment.mRecordButton = Utils.castView(localView, AppResources.Id.record_btn, "field 'mRecordButton'", ImageView.class);
    this.recordButtonView = localView;
    // DebouncingOnClickListener drops further clicks until the current one has been handled on the
    // main thread, so a quick double tap triggers one action.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.onClickRecordButton(paramView);
      }
    });
    localView.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View paramView)
      {
        // The returned boolean tells Android whether the long press was consumed.
        return paramCameraFragment.onLongClickRecordButton();
      }
    });
    paramCameraFragment.mPreview = Utils.findRequiredViewAsType(paramView, AppResources.Id.preview, "field 'mPreview'", CameraView.class);
    localView = Utils.findRequiredView(paramView, AppResources.Id.button_switch_camera, "field 'mSwitchCameraButton' and method 'switchCamera'");
    paramCameraFragment.mSwitchCameraButton = localView;
    this.switchCameraButtonView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.switchCamera();
      }
    });
    paramCameraFragment.mArcScaleView = Utils.findRequiredViewAsType(paramView, AppResources.Id.arc_scaleview, "field 'mArcScaleView'", ArcScaleView.class);
    localView = Utils.findRequiredView(paramView, AppResources.Id.button_speed, "field 'mSpeedView' and method 'onSpeedButtonClick'");
    paramCameraFragment.mSpeedView = Utils.castView(localView, AppResources.Id.button_speed, "field 'mSpeedView'", ImageView.class);
    this.speedButtonView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.onSpeedButtonClick(paramView);
      }
    });
    // The return button has no field, only a handler that calls back().
    localView = Utils.findRequiredView(paramView, AppResources.Id.button_return, "method 'back'");
    this.returnButtonView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.back();
      }
    });
    localView = Utils.findRequiredView(paramView, AppResources.Id.stop_record_btn, "method 'onStopRecordBtnClick' and method 'onRemoveSegmentsBtnLongClick'");
    this.stopRecordButtonView = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.onStopRecordBtnClick();
      }
    });
    // A long press on the stop button goes to onRemoveSegmentsBtnLongClick, while a normal click
    // stops recording.
    localView.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View paramView)
      {
        return paramCameraFragment.onRemoveSegmentsBtnLongClick();
      }
    });
    // paramView is reused to hold the finish button, so this lookup has to stay last, after every
    // other search under the root.
    paramView = Utils.findRequiredView(paramView, AppResources.Id.finish_record_btn, "method 'onFinishRecordBtnClick'");
    this.finishRecordButtonView = paramView;
    paramView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        paramCameraFragment.onFinishRecordBtnClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    CameraFragment localCameraFragment = this.target;
    // A second unbind throws instead of running on cleared fields.
    if (localCameraFragment == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    localCameraFragment.mRecordButton = null;
    localCameraFragment.mPreview = null;
    localCameraFragment.mSwitchCameraButton = null;
    localCameraFragment.mArcScaleView = null;
    localCameraFragment.mSpeedView = null;
    // Listeners are removed from the kept views so they no longer call into the fragment once
    // unbound.
    this.recordButtonView.setOnClickListener(null);
    this.recordButtonView.setOnLongClickListener(null);
    this.recordButtonView = null;
    this.switchCameraButtonView.setOnClickListener(null);
    this.switchCameraButtonView = null;
    this.speedButtonView.setOnClickListener(null);
    this.speedButtonView = null;
    this.returnButtonView.setOnClickListener(null);
    this.returnButtonView = null;
    this.stopRecordButtonView.setOnClickListener(null);
    this.stopRecordButtonView.setOnLongClickListener(null);
    this.stopRecordButtonView = null;
    this.finishRecordButtonView.setOnClickListener(null);
    this.finishRecordButtonView = null;
  }
}
