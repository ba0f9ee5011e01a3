package com.velbeno.gifshow.v3.editor.testclip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.widget.CustomFadeEdgeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts the video into pieces at the play position and deletes the piece being played; undo puts
 * back the tracks the editor opened with.
 */
public class ClipEditorFragment extends EditorFragment {
    CustomFadeEdgeRecyclerView mThumbsView;
    CustomFadeEdgeRecyclerView mCalibrationView;
    ImageView mPlayBtn;
    ImageView mPauseBtn;
    ImageView mCutBtn;
    ImageView mUndoBtn;
    ImageView mDeleteBtn;

    String sessionId;
    VideoSDKPlayerView playerView;
    int thumbHeight;
    int thumbWidth;
    int scaleUnitWidth;
    int unitWidth;
    double unitsPerThumb;
    double unitsPerScale;
    ThumbnailGenerator thumbnailGenerator;
    EditorProtoTypes.VideoSegment[] originalTracks;
    final VideoSDKPlayerView.PreviewListener previewListener = new VideoSDKPlayerView.PreviewListener() {
        @Override
        public void onPlay(PreviewPlayer player) {
            showPlaying(true);
        }

        @Override
        public void onPause(PreviewPlayer player) {
            showPlaying(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clip_editor, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    final void showPlaying(boolean playing) {
        if (mPlayBtn != null) {
            mPlayBtn.setVisibility(playing ? View.GONE : View.VISIBLE);
            mPauseBtn.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    void onClickPlay() {
        playerView.play();
        showPlaying(true);
    }

    void onClickPause() {
        playerView.pause();
        showPlaying(false);
    }

    private static double lengthOf(EditorProtoTypes.VideoSegment track) {
        double length = track.weight != null && track.weight.y > 0 ? track.weight.y : track.duration;
        return track.speed > 0 ? length / track.speed : length;
    }

    /**
     * The index of the track playing at the time, and the time into it.
     */
    private static int trackAt(EditorProtoTypes.VideoSegment[] tracks, double time, double[] offset) {
        double start = 0;
        for (int i = 0; i < tracks.length - 1; i++) {
            double length = lengthOf(tracks[i]);
            if (time < start + length) {
                offset[0] = time - start;
                return i;
            }
            start += length;
        }
        offset[0] = time - start;
        return tracks.length - 1;
    }

    private static EditorProtoTypes.VideoSegment copy(EditorProtoTypes.VideoSegment track) {
        try {
            return MessageNano.mergeFrom(new EditorProtoTypes.VideoSegment(), MessageNano.toByteArray(track));
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits the track playing now into two at the play position.
     */
    void onClickCut() {
        EditorProtoTypes.ProjectData project = playerView.getVideoProject();
        if (project == null || project.tracks.length == 0) {
            return;
        }
        double[] offset = new double[1];
        int index = trackAt(project.tracks, playerView.getCurrentTime(), offset);
        EditorProtoTypes.VideoSegment track = project.tracks[index];
        double length = lengthOf(track);
        double speed = track.speed > 0 ? track.speed : 1;
        if (offset[0] <= 0.1 || offset[0] >= length - 0.1) {
            return;
        }
        double sourceStart = track.weight != null ? track.weight.x : 0;
        EditorProtoTypes.VideoSegment first = copy(track);
        EditorProtoTypes.VideoSegment second = copy(track);
        first.weight = new EditorProtoTypes.Point2D();
        first.weight.x = sourceStart;
        first.weight.y = offset[0] * speed;
        second.weight = new EditorProtoTypes.Point2D();
        second.weight.x = sourceStart + offset[0] * speed;
        second.weight.y = (length - offset[0]) * speed;
        List<EditorProtoTypes.VideoSegment> tracks = new ArrayList<>(Arrays.asList(project.tracks));
        tracks.set(index, first);
        tracks.add(index + 1, second);
        project.tracks = tracks.toArray(new EditorProtoTypes.VideoSegment[0]);
        playerView.sendChangeToPlayer();
    }

    /**
     * Drops the track playing now, when it is not the only one.
     */
    void onClickDelete() {
        EditorProtoTypes.ProjectData project = playerView.getVideoProject();
        if (project == null || project.tracks.length < 2) {
            return;
        }
        int index = trackAt(project.tracks, playerView.getCurrentTime(), new double[1]);
        List<EditorProtoTypes.VideoSegment> tracks = new ArrayList<>(Arrays.asList(project.tracks));
        tracks.remove(index);
        project.tracks = tracks.toArray(new EditorProtoTypes.VideoSegment[0]);
        playerView.sendChangeToPlayer();
    }

    void onClickUndo() {
        EditorProtoTypes.ProjectData project = playerView.getVideoProject();
        if (project != null && originalTracks != null) {
            project.tracks = originalTracks;
            playerView.sendChangeToPlayer();
        }
    }
}
