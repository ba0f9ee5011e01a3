/*
 * Creates the crop editing mode: on host replacement it caches the SDK project and player and adds
 * a hidden overlay view to the root container, sized to fit the project frame inside the player.
 * onPrepare finds or creates the crop fragment, binds editor state, gives the fragment the
 * delegate and a fresh crop helper, pauses and rewinds the player, and slides the fragment in.
 * hide slides the fragment out and stores the exported effects JSON in the video context.
 */
package com.velbeno.gifshow.v3.editor.crop;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.ProjectEditor;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public final class CropEditor extends ProjectEditor {

    /**
     * Overlay added by replaceHost with the fitted size; it starts GONE.
     */
    View dimOverlay;
    EditorProtoTypes.ProjectData sdkProject;
    VideoSDKPlayerView playerView;

    @Override
    public void replaceHost(EditorHost editorHost) {
        super.replaceHost(editorHost);
        sdkProject = host.getState().sdkProject;
        playerView = (VideoSDKPlayerView) host.getPlayerView();

        dimOverlay = new View(host.getContext());
        dimOverlay.setBackgroundColor(0xcc525252);
        dimOverlay.setVisibility(View.GONE);

        // Fits the project frame inside the player by scaling with the larger of the two ratios.
        // For example, a 1080x1920 project in a 540x540 player gives wRatio 2.0 and hRatio about
        // 3.56, so the else branch runs: height 540 and width (int)(1080 / 3.56) = 303.
        int srcWidth = EditorSdk2Utils.getProjectWidth(sdkProject);
        int srcHeight = EditorSdk2Utils.getProjectHeight(sdkProject);
        double wRatio = srcWidth / (double) playerView.getWidth();
        double hRatio = srcHeight / (double) playerView.getHeight();
        int vWidth;
        int vHeight;

        if (wRatio > hRatio) {
            vWidth = playerView.getWidth();
            vHeight = (int) (srcHeight / wRatio);
        }
        else {
            vHeight = playerView.getHeight();
            vWidth = (int) (srcWidth / hRatio);
        }

        // The overlay has no margins set, so only its size comes from the fit computed above.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(vWidth, vHeight);
        host.getRootContainer().addView(dimOverlay, params);
    }

    @Override
    public void onPrepare() {
        // The fragment is looked up by the "cropV3" tag before a new one is created, so a fragment
        // the manager already holds is reused. This is the same tag used when adding it below.
        if (fragment == null) {
            fragment = findFragment(getHost().getFragmentManager(), "cropV3", CropV3Fragment.class);
            if (fragment == null) {
                fragment = new CropV3Fragment();
            }
        }
        snapshotAndBind(getHost().getState(), (VideoSDKPlayerView) getHost().getPlayerView());
        CropV3Fragment f = (CropV3Fragment) fragment;
        // The delegate must be set before setupCropHelper, because that method builds nothing
        // while editorController is null.
        f.editorController = delegate;
        f.setupCropHelper();
        ((VideoSDKPlayerView) host.getPlayerView()).pause();
        ((VideoSDKPlayerView) host.getPlayerView()).seekToStart();
        f = (CropV3Fragment) fragment;
        // cropHelper stays null until the fragment's timeline view is bound, which happens in
        // onCreateView.
        if (f.cropHelper != null) {
            f.cropHelper.updateTipVisibility();
        }// update tip visibility
        VideoSDKPlayerView playerView = (VideoSDKPlayerView) (host.getPlayerView());
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
        FragmentTransaction t = getHost().getFragmentManager().beginTransaction();
        t.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        // An already added fragment is only shown; otherwise it is added under "cropV3" into the
        // host's index container, so later lookups find it.
        if (fragment.isAdded()) {
            t.show(fragment).commit();
        }
        else {
            t.add(host.getIndex(), fragment, "cropV3").commit();
        }
    }

    @Override
    public void hide() {
        FragmentTransaction t = host.getFragmentManager().beginTransaction();
        t.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        t.hide(fragment).commit();
        // The effects JSON is exported only when both state and editorData exist; otherwise the
        // video context keeps its previous edit info.
        if (host.getState() != null && host.getState().editorData != null) {
            host.getState().videoContext.setEditInfo(host.getState().editorData.exportEffectsJson());
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void bindState(EditorState state) {

    }

    @Override
    public EditorBase.ReportInfo2 createReportInfo() {
        // Uses the same operation id 1 and "cutRanges" name that the fragment passes to
        // EditOperationLogger.
        return new EditorBase.ReportInfo2(1, "cutRanges");
    }
}
