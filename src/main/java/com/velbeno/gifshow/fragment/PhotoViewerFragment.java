/*
 * Plays one shared project's video and shows a poster frame first; the project is looked up in a
 * temporary object cache by the id in the PROJECT argument. Creating the view starts a thread that
 * decodes the poster from the project's local path for a LocalProject, or from getPath otherwise.
 * On the UI thread it then sets the player's ratio and poster and marks posterLoaded. A play
 * request made before that only sets pendingPlay, which the poster thread carries out, pausing
 * again if the fragment was paused in the meantime. Lifecycle and visibility callbacks start,
 * pause, resume or stop the player, and onDestroy removes the project from the cache.
 */
package com.velbeno.gifshow.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.model.LocalProject;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.TempObjectCache;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.drawable.RecyclableDrawable;
import com.velbeno.utility.async.UiRunnable;

import java.io.File;
import java.lang.ref.WeakReference;

public final class PhotoViewerFragment extends Fragment {

    /**
     * Holds the fragment weakly, so a decode still running does not keep it alive. If the fragment
     * is gone or has no activity, the decoded bitmap is not posted.
     */
    private static final class PosterLoader extends Thread {
        private WeakReference<PhotoViewerFragment> fragmentRef;
        private ShareProject project;

        PosterLoader(PhotoViewerFragment fragment, ShareProject project) {
            this.project = project;
            this.fragmentRef = new WeakReference<PhotoViewerFragment>(fragment);
        }

        public final void run() {
            try {
                final Bitmap poster = BitmapUtil.decodePath(project instanceof LocalProject ? 
                        project.getLocalPath() : project.getPath());
                final PhotoViewerFragment fragment = fragmentRef.get();
                // All three must be present before posting; any exception thrown while decoding or
                // posting is only printed.
                if (null != poster && null != fragment && null != fragment.getActivity()) {
                    fragment.getActivity().runOnUiThread(new UiRunnable(){
                        @Override
                        protected final void doRun() {
                            // The view may have been destroyed since the post; its poster is not
                            // needed then.
                            if (null == fragment.playerView) {
                                poster.recycle();
                                return;
                            }
                            fragment.posterDrawable = new RecyclableDrawable(poster);
                            // Example ratio: a 720 by 1280 poster gives 0.5625.
                            fragment.playerView.setRatio((float) poster.getWidth() / (float) poster.getHeight());
                            fragment.playerView.setPosterDrawable(fragment.posterDrawable);
                            fragment.playerView.requestLayout();
                            
                            fragment.posterLoaded = true;
                            if (fragment.pendingPlay) {
                                // Read before play(), because play() clears paused. If the
                                // fragment was paused in the meantime, the player is paused
                                // right after.
                                boolean paused = fragment.paused;
                                fragment.play();
                                if (paused) {
                                    fragment.playerView.pause();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    PhotoVideoPlayerView playerView;
    RecyclableDrawable posterDrawable;

    String projectId;
    /**
     * Starts as true and is cleared by onResume and by play.
     */
    volatile boolean paused = true;
    // posterLoaded is set once the poster is shown; pendingPlay defers a play request made before that
    volatile boolean posterLoaded, pendingPlay;

    // This flag indicate whether the UI is visible to the user
    volatile boolean userVisible;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout2.photo_viewer, container, false);

        playerView = (PhotoVideoPlayerView) view.findViewById(AppResources.Id.player);

        // loadProject also records projectId, which onDestroy uses to remove the cache entry.
        ShareProject project = loadProject();
        if (null != project) {
            (new PosterLoader(this, project)).start();
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        if (null != playerView) {
            playerView.setPosterDrawable(null);
            playerView.stop();
            playerView = null;
        }

        if (null != posterDrawable) {
            posterDrawable.recycle();
            posterDrawable = null;
        }
        // A view made again loads its poster again.
        posterLoaded = false;

        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        if (!TextUtils.isEmpty(projectId)) {
            TempObjectCache.getInstance().remove(projectId);
        }

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Playback starts here only if the fragment was already marked visible to the user.
        if (userVisible) {
            play();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        paused = true;
        if (null != playerView) {
            playerView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        paused = false;
        // Before the poster is in, resume is skipped; playback then starts through the pending
        // request instead.
        if (posterLoaded) {
            if (null != playerView) {
                playerView.resume();
            }
        }
    }

    /**
     * Hiding stops the player and sets paused, so a poster that arrives later runs the deferred
     * play and pauses again right away.
     */
    public final void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        if (userVisible) {
            play();
        } else {
            paused = true;
            if (null != playerView) {
                playerView.stop();
            }
        }
    }

    /**
     * Clears paused first. The player's source is set to the project file only when the poster is
     * shown, the view exists and the project is still cached; otherwise pendingPlay is set for the
     * poster thread to act on.
     */
    final void play() {
        paused = false;
        ShareProject project = loadProject();
        if (posterLoaded && null != playerView && null != project) {
            playerView.setDataSource(new File(project instanceof LocalProject ? 
                    project.getLocalPath() : project.getPath()));
        } else {
            pendingPlay = true;
        }
    }

    /**
     * Reads the id from the arguments on each call, so getArguments must not be null. A missing
     * cache entry gives null.
     */
    private ShareProject loadProject() {
        projectId = getArguments().getString("PROJECT");
        ShareProject project = (ShareProject) TempObjectCache.getInstance().get(projectId);
        return null == project ? null : project;
    }
}
