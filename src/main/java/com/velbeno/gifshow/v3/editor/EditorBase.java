/*
 * Abstract base for one editing page. It ties a page fragment, the host that supplies the player
 * and shared state, and a page callback together. enter() runs on each entry: it sets the player's
 * looping from shouldLoop(), calls the subclass's onPrepare(), logs the report info, and on the
 * first entry hands the callback to the fragment. dismiss() and the fragment's buttons end a page
 * the same way, by calling onVoiceToggled and then the callback's onReset.
 */
package com.velbeno.gifshow.v3.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.fragment.VisibilityAnimFragment;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public abstract class EditorBase {
    protected EditorFragment fragment;
    protected EditorHost host;
    protected VisibilityAnimFragment.PageCallback callback;

    /**
     * Created once by createReportInfo() on the first enter() and reused on every later entry.
     */
    private ReportInfo2 reportInfo;

    public EditorBase() {
    }

    public abstract void onPrepare();

    public abstract void bindState(final EditorState state);

    public abstract void hide();

    public abstract void onStop();

    public final EditorHost getHost() {
        return host;
    }

    public final void setCallback(final VisibilityAnimFragment.PageCallback listener) {
        this.callback = listener;
    }

    public final void setHost(final EditorHost host) {
        this.host = host;
    }

    public void replaceHost(final EditorHost newHost) {
        this.host = newHost;
    }

    /**
     * 查找fragment
     *
     * @param fm        FragmentManager
     * @param tag       Fragment Tag
     * @param classType Class，用于检查查找到的fragment类型
     * @param <T>       Fragment类型
     * @return 查找到的fragment，没有找到或类型不符时为null
     */
    protected static <T extends Fragment> T findFragment(final FragmentManager fm, final String tag, final Class<T> classType) {
        Fragment f = null;
        if (fm != null && !TextUtils.isEmpty(tag)) {
            f = fm.findFragmentByTag(tag);
            if (f != null) {
                // A fragment found under the tag but of another class counts as not found, so the
                // unchecked cast below never returns the wrong type.
                if (!classType.isInstance(f)) {
                    f = null;
                }
            }
        }

        //noinspection unchecked
        return (T) f;
    }

    public boolean shouldLoop() {
        return false;
    }

    public View getEditorView() {
        return fragment != null ? fragment.getRootView() : null;
    }

    /**
     * Without a fragment, nothing can be handled; with one, the answer comes from the fragment,
     * whose base setChildrenVisibility returns false.
     */
    public final boolean canHandle(final int toolbarId) {
        if (fragment != null) {
            return fragment.setChildrenVisibility(toolbarId);
        } else {
            return false;
        }
    }

    public abstract ReportInfo2 createReportInfo();

    /**
     * Reports whether the page's root view is on screen, not whether the player is running.
     */
    public final boolean isPlaying() {
        return fragment != null ? fragment.isRootShown() : false;
    }

    public final void enter() {
        // Read before onPrepare(), which may create the fragment. On a first entry onPrepare()
        // must assign fragment, because the callback is later set on it without a null check.
        final boolean isFirstPlay = fragment == null;
        if (host != null && host.getPlayerView() instanceof VideoSDKPlayerView) {
            ((VideoSDKPlayerView) host.getPlayerView()).setLoop(shouldLoop());
            // A non-looping editor gets the player paused and rewound, so the page opens at the
            // start of the video.
            if (!shouldLoop()) {
                ((VideoSDKPlayerView) host.getPlayerView()).pause();
                ((VideoSDKPlayerView) host.getPlayerView()).seekToStart();
            }
        }
        onPrepare();

        if (reportInfo == null) {
            reportInfo = createReportInfo();
        }

        // Logging is skipped when there is no report info or its name is null or empty.
        if (reportInfo != null && !TextUtils.isEmpty(reportInfo.name)) {
            EditOperationLogger.logElementOperation(reportInfo.type, reportInfo.name, "");
        }
        if (isFirstPlay) {
            fragment.setOnItemClickListener(callback);
        }
    }

    public boolean canGoBack() {
        return false;
    }

    /**
     * Discards like the fragment's left button: onVoiceToggled(false), then a reset. It returns
     * true only when a fragment exists to dismiss.
     */
    public final boolean dismiss() {
        if (fragment != null) {
            fragment.onVoiceToggled(false);
            if (callback != null) {
                callback.onReset();
            }

            return true;
        }

        return false;
    }

    /**
     * An inner class, so each instance is tied to an EditorBase instance.
     */
    public final class ReportInfo2 {
        public final int type;
        public final String name;

        public ReportInfo2(final int type, final String name) {
            this.type = type;
            this.name = name;
        }
    }
}
