package com.velbeno.gifshow.v3.editor.testclip;

import android.support.v4.app.FragmentTransaction;

import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.utility.DisplayUtils;

public final class ClipEditorPlugin extends EditorBase {

    @Override
    public final void onStop() {

    }

    @Override
    public final void bindState(EditorState editorState) {
    }

    @Override
    public final EditorBase.ReportInfo2 createReportInfo() {
        return new EditorBase.ReportInfo2(1, "cutRanges");
    }

    @Override
    public final void onPrepare() {
        // Only runs when fragment is null. Hide sets fragment to null, so each show after a hide
        // starts with a lookup by the "clipEditor" tag.
        if (this.fragment == null) {
            this.fragment = this.findFragment(this.getHost().getEditorFragmentManager(), "clipEditor", ClipEditorFragment.class);
            this.fragment = this.fragment == null ? new ClipEditorFragment() : this.fragment;
        }
        VideoSDKPlayerView singleVideoPlayView = (VideoSDKPlayerView) this.host.getPlayerView();
        // Playback is paused before the editor reads the project and sets up thumbnails.
        singleVideoPlayView.pause();
        ClipEditorFragment clipFragment = (ClipEditorFragment) this.fragment;
        // A fresh session id on each show, taken from the current time in milliseconds.
        clipFragment.sessionId = String.valueOf(System.currentTimeMillis());
        clipFragment.playerView = singleVideoPlayView;
        clipFragment.thumbHeight = DisplayUtils.dip2px(singleVideoPlayView.getContext(), 50.0F);
        // Keeps the video aspect ratio at a fixed thumbnail height. For example, a 1280x720 video
        // with a 150 px height gives 1280*150/720 = 266 px after integer division. A video height
        // of zero throws.
        clipFragment.thumbWidth = singleVideoPlayView.getVideoWidth() * clipFragment.thumbHeight / singleVideoPlayView.getVideoHeight();
        clipFragment.scaleUnitWidth = DisplayUtils.dip2px(singleVideoPlayView.getContext(), 5.0F);
        // Seven timeline units fit across the screen width.
        clipFragment.unitWidth = (int) (DisplayUtils.getScreenWidth(MainApplication.getAppContext()) / 7.0);
        // Thumbnail width in timeline units. For example, a 1080 px screen gives unitWidth 154, so
        // a 266 px thumbnail spans about 1.73 units.
        clipFragment.unitsPerThumb = (double) clipFragment.thumbWidth / clipFragment.unitWidth;
        clipFragment.unitsPerScale = (double) clipFragment.scaleUnitWidth / clipFragment.unitWidth;
        clipFragment.thumbnailGenerator = new ThumbnailGenerator(MainApplication.getAppContext(), clipFragment.unitsPerThumb, clipFragment.thumbWidth, clipFragment.thumbHeight);
        clipFragment.thumbnailGenerator.setProject(clipFragment.playerView.getVideoProject());
        singleVideoPlayView.setPreviewEventListener("ClipEditorFragment", clipFragment.previewListener);
        clipFragment.originalTracks = clipFragment.playerView.getVideoProject().tracks;
        FragmentTransaction fm = this.host.getEditorFragmentManager().beginTransaction();
        fm.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        if (this.fragment.isAdded()) {
            fm.show(this.fragment).commit();
        } else {
            fm.add(this.host.getContainerId(), this.fragment, "clipEditor").commit();
        }
    }

    @Override
    public final void hide() {
        FragmentTransaction fm = this.host.getEditorFragmentManager().beginTransaction();
        fm.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        // The reference is dropped afterwards, so the next prepare looks the fragment up again.
        fm.remove(this.fragment).commit();
        this.fragment = null;
    }
}
