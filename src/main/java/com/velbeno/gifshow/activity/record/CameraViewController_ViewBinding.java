/*
 * Binds the views of a CameraViewController from a root view, and releases them again. The
 * constructor fills each view field by id, and unbind clears the same fields; unbind may run only
 * once. The ids come from AppResources.Id as written here, not from the @BindView annotations on
 * the controller. Fields without @BindView, such as flashController and hintHelper, are not
 * touched.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.widget.BlinkProgressBar;

public class CameraViewController_ViewBinding implements Unbinder {
    private CameraViewController target;

    /**
     * Each lookup fails if the id is missing from source, and the AsType lookups also fail when
     * the view is not of the given class. The quoted field name goes into that error message. A
     * failure stops the constructor, so later fields stay unset.
     */
    public CameraViewController_ViewBinding(CameraViewController target, View source) {
        this.target = target;
        target.mSpeedLyricStub = Utils.findRequiredViewAsType(source, AppResources.Id.speed_lyric_stub, "field 'mSpeedLyricStub'", ViewStub.class);
        target.mViewRoot = Utils.findRequiredView(source, AppResources.Id.preview_layout, "field 'mViewRoot'");
        target.mActionBarLayout = Utils.findRequiredView(source, AppResources.Id.action_bar_layout, "field 'mActionBarLayout'");
        target.mPreview = Utils.findRequiredViewAsType(source, AppResources.Id.preview, "field 'mPreview'", CameraView.class);
        target.mRecordButton = Utils.findRequiredView(source, AppResources.Id.record_btn, "field 'mRecordButton'");
        target.mStopCaptureBtn = Utils.findRequiredViewAsType(source, AppResources.Id.stop_record_btn, "field 'mStopCaptureBtn'", ImageButton.class);
        target.mCameraMagicEmoji = Utils.findRequiredView(source, AppResources.Id.camera_magic_emoji, "field 'mCameraMagicEmoji'");
        target.mFinishCaptureBtn = Utils.findRequiredView(source, AppResources.Id.finish_record_btn, "field 'mFinishCaptureBtn'");
        target.mSwitchBeautyBtn = Utils.findRequiredView(source, AppResources.Id.button_switch_beauty, "field 'mSwitchBeautyBtn'");
        target.mCameraSwitchBtn = Utils.findRequiredViewAsType(source, AppResources.Id.button_switch_camera, "field 'mCameraSwitchBtn'", ImageView.class);
        target.mSwitchMusicBtn = Utils.findRequiredView(source, AppResources.Id.button_switch_music, "field 'mSwitchMusicBtn'");
        target.mProgress = Utils.findRequiredViewAsType(source, AppResources.Id.progress, "field 'mProgress'", BlinkProgressBar.class);
        target.mCameraMagicBtn = Utils.findRequiredView(source, AppResources.Id.camera_magic_emoji_btn, "field 'mCameraMagicBtn'");
        target.mCameraFlashView = Utils.findRequiredViewAsType(source, AppResources.Id.button_photoflash, "field 'mCameraFlashView'", ImageView.class);
        target.mSpeedView = Utils.findRequiredViewAsType(source, AppResources.Id.button_speed, "field 'mSpeedView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CameraViewController target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSpeedLyricStub = null;
            target.mViewRoot = null;
            target.mActionBarLayout = null;
            target.mPreview = null;
            target.mRecordButton = null;
            target.mStopCaptureBtn = null;
            target.mCameraMagicEmoji = null;
            target.mFinishCaptureBtn = null;
            target.mSwitchBeautyBtn = null;
            target.mCameraSwitchBtn = null;
            target.mSwitchMusicBtn = null;
            target.mProgress = null;
            target.mCameraMagicBtn = null;
            target.mCameraFlashView = null;
            target.mSpeedView = null;
        }
    }
}
