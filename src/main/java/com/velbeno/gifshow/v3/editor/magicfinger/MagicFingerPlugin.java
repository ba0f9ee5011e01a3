package com.velbeno.gifshow.v3.editor.magicfinger;

import android.support.v4.app.FragmentTransaction;

import com.velbeno.gifshow.fragment.VisibilityAnimFragment;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.v3.editor.BackHandler;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.ProjectEditor;
import com.velbeno.gifshow.v3.widget.ExpandFoldHelperView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

/**
 * Editor step for the magic finger effect. The fragment is kept between shows, and its JSON is
 * written to the project on every hide.
 */
public final class MagicFingerPlugin extends ProjectEditor implements BackHandler {

    private final String editorName = "finger editor";

    @Override
    public final void onPrepare() {
        // Looks up a fragment under the "finger editor" tag before creating one, so a fragment
        // still held by the manager is reused rather than duplicated.
        if (fragment == null) {
            fragment = findFragment(getHost().getEditorFragmentManager(), "finger editor", MagicFingerFragment.class);
            fragment = fragment == null ? new MagicFingerFragment() : fragment;
            ((MagicFingerFragment) fragment).playerHolder = host;
            fragment.keepViewVisible(new VisibilityAnimFragment.PageCallback() {
                @Override
                public void onEnter() {
                    callback.onShow();
                }

                @Override
                public void onLeave() {
                    callback.onHide();
                }

                @Override
                public void onReset() {

                }
            });
        }
        // Runs on every prepare, including when the fragment is reused, so the fragment always
        // gets the current context, player and delegate.
        snapshotAndBind(getHost().getEditContext(), (VideoSDKPlayerView) getHost().getPlayerView());
        ((MagicFingerFragment) fragment).editorDelegate = delegate;
        MagicFingerFragment magicFingerFragment = (MagicFingerFragment) fragment;
        // Put the fold panel back to its unfolded position before showing.
        if (magicFingerFragment.mExpandFoldHelperView != null) {
            ExpandFoldHelperView expandFoldHelperView = magicFingerFragment.mExpandFoldHelperView;
            if (expandFoldHelperView.contentView != null) {
                expandFoldHelperView.contentView.setTranslationY(0.0F);
                expandFoldHelperView.onTranslationChanged(0.0F);
                if (expandFoldHelperView.listener != null) {
                    expandFoldHelperView.listener.onExpand();
                }
            }
        }
        magicFingerFragment.stashProjectTrack();
        FragmentTransaction fm = host.getEditorFragmentManager().beginTransaction();
        fm.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        // A fragment that is already added is not added again. Only a new fragment goes into the
        // host container, under the same tag the lookup above uses.
        if (fragment.isAdded()) {
            fm.show(fragment).commit();
        } else {
            fm.add(host.getContainerId(), fragment, "finger editor").commit();
        }
    }


    @Override
    public final void onStop() {

    }

    @Override
    public final void bindState(EditorState editorState) {

    }

    @Override
    public final EditorBase.ReportInfo2 createReportInfo() {
        return new EditorBase.ReportInfo2(5, "magic");
    }

    @Override
    public final boolean onBackPressed() {
        // Assumes onPrepare has run, since fragment is only set there.
        return ((MagicFingerFragment) fragment).onBackPressed();
    }

    @Override
    public final boolean canGoBack() {
        return ResourceDownloadDialog.showIfNeeded(ResourceManager.Category.FILTER);
    }

    @Override
    public final void hide() {
        FragmentTransaction fm = host.getEditorFragmentManager().beginTransaction();
        fm.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
        fm.hide(fragment).commit();
        // Saved on every hide, so the project info reflects the fragment's state as it is at that
        // moment.
        host.getEditContext().projectInfo.setMagicFinger(((MagicFingerFragment) fragment).buildMagicFingerJson());
    }
}
