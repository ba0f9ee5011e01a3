package com.velbeno.gifshow.fragment;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.model.VideoProject;
import com.velbeno.gifshow.util.TempObjectCache;

/**
 * One page of the local works review: a video work plays, looping, while its page is the one
 * shown; any other work shows its cover.
 */
public class ProjectPreviewFragment extends Fragment {
    private ShareProject project;
    private VideoView videoView;
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        project = getArguments() == null ? null : TempObjectCache.<ShareProject>get(getArguments().getString("PROJECT"));
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout.LayoutParams centered = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (project instanceof VideoProject) {
            videoView = new VideoView(inflater.getContext());
            videoView.setVideoURI(Uri.fromFile(new java.io.File(project.getLocalPath())));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setLooping(true);
                }
            });
            root.addView(videoView, centered);
        } else if (project != null) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(BitmapFactory.decodeFile(project.getCoverPath()));
            root.addView(imageView, centered);
        }
        return root;
    }

    /**
     * The pager's page now shown (true) or left (false).
     */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        if (videoView == null) {
            return;
        }
        if (visible) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible && videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }
}
