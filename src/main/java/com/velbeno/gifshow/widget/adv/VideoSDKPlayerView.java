package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PlayerListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.PreviewView;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.media.buffer.BufferFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's preview: an editor SDK player showing the project, whose events go to every
 * listener set under a key, and whose taps and flings go to the gesture listeners. Frames for
 * covers and thumbnails are read from the project's files.
 */
public class VideoSDKPlayerView extends PreviewView {

    /**
     * Told the file of the first track whenever the project is set.
     */
    public interface PathListener {
        void onPathChanged(String path);
    }

    /**
     * Taps and horizontal flings on the preview; true when taken.
     */
    public static class SimpleGestureListener {
        public boolean onSingleTap() {
            return false;
        }

        public boolean onFlingNext() {
            return false;
        }

        public boolean onFlingPrevious() {
            return false;
        }
    }

    /**
     * The player's events, each empty until overridden.
     */
    public abstract static class PreviewListener implements PlayerListener {
        @Override
        public void onReady(PreviewPlayer player) {
        }

        @Override
        public void onPlay(PreviewPlayer player) {
        }

        @Override
        public void onTimeUpdate(PreviewPlayer player, double currentTime) {
        }

        /**
         * A rendered frame: its time and the layers drawn on it.
         */
        public void onTimeUpdate(PreviewPlayer player, double renderTime, long[] layers) {
        }

        /**
         * The actions (text, stickers, effects) drawn at the time, by id.
         */
        public void onActionsRendered(PreviewPlayer player, double time, long[] actionIds) {
        }

        /**
         * A frame is drawn on the preview.
         */
        public void onPreviewEvent(PreviewPlayer player) {
        }

        @Override
        public void onPause(PreviewPlayer player) {
        }

        @Override
        public void onMarker(PreviewPlayer player, double value, long[] samples) {
        }

        @Override
        public void onLoop(PreviewPlayer player) {
        }

        @Override
        public void onBuffering(PreviewPlayer player) {
        }

        @Override
        public void onStop(PreviewPlayer player) {
        }

        @Override
        public void onError(PreviewPlayer player) {
        }

        @Override
        public void onRender(PreviewPlayer player) {
        }

        @Override
        public void onFinish(PreviewPlayer player) {
        }
    }

    private final Map<String, PlayerListener> previewListeners = new LinkedHashMap<>();
    private final Map<String, SimpleGestureListener> gestureListeners = new LinkedHashMap<>();
    private PathListener pathListener;
    private EditorProtoTypes.ProjectData project;
    private boolean released = true;
    private float ratio;
    private GestureDetector gestureDetector;

    public VideoSDKPlayerView(Context context) {
        super(context);
        initGestures();
    }

    public VideoSDKPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean taken = false;
                for (SimpleGestureListener listener : new ArrayList<>(gestureListeners.values())) {
                    taken |= listener.onSingleTap();
                }
                return taken;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                boolean taken = false;
                for (SimpleGestureListener listener : new ArrayList<>(gestureListeners.values())) {
                    taken |= velocityX < 0 ? listener.onFlingNext() : listener.onFlingPrevious();
                }
                return taken;
            }
        });
    }

    /**
     * Makes the player; the view shows nothing until a project is set.
     */
    public void initialize() {
        PreviewPlayer player = new PreviewPlayer(getContext());
        player.listener = new PlayerListener() {
            @Override
            public void onReady(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onReady(player);
                }
            }

            @Override
            public void onPlay(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onPlay(player);
                }
            }

            @Override
            public void onTimeUpdate(PreviewPlayer player, double currentTime) {
                for (PlayerListener listener : listeners()) {
                    listener.onTimeUpdate(player, currentTime);
                }
            }

            @Override
            public void onPause(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onPause(player);
                }
            }

            @Override
            public void onMarker(PreviewPlayer player, double value, long[] samples) {
                for (PlayerListener listener : listeners()) {
                    listener.onMarker(player, value, samples);
                    if (listener instanceof PreviewListener) {
                        ((PreviewListener) listener).onTimeUpdate(player, value, samples);
                        ((PreviewListener) listener).onActionsRendered(player, value, samples);
                    }
                }
            }

            @Override
            public void onLoop(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onLoop(player);
                }
            }

            @Override
            public void onBuffering(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onBuffering(player);
                }
            }

            @Override
            public void onStop(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onStop(player);
                }
            }

            @Override
            public void onError(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onError(player);
                }
            }

            @Override
            public void onRender(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onRender(player);
                    if (listener instanceof PreviewListener) {
                        ((PreviewListener) listener).onPreviewEvent(player);
                    }
                }
            }

            @Override
            public void onFinish(PreviewPlayer player) {
                for (PlayerListener listener : listeners()) {
                    listener.onFinish(player);
                }
            }
        };
        setPreviewPlayer(player);
        released = false;
    }

    private List<PlayerListener> listeners() {
        return new ArrayList<>(previewListeners.values());
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        PreviewPlayer player = getPlayer();
        if (player != null) {
            pause();
            player.listener = null;
        }
        setPreviewPlayer(null);
        released = true;
    }

    /**
     * Listens to the player's events under the key; null removes the key's listener.
     */
    public void setPreviewEventListener(String key, PlayerListener listener) {
        if (listener == null) {
            previewListeners.remove(key);
        } else {
            previewListeners.put(key, listener);
        }
    }

    public void addSimpleGestureListener(String key, SimpleGestureListener listener) {
        if (listener == null) {
            gestureListeners.remove(key);
        } else {
            gestureListeners.put(key, listener);
        }
    }

    public void setOnChangeListener(PathListener listener) {
        this.pathListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setVideoProject(EditorProtoTypes.ProjectData project) {
        this.project = project;
        sendChangeToPlayer();
        if (pathListener != null && project != null && project.tracks.length > 0) {
            pathListener.onPathChanged(project.tracks[0].path);
        }
    }

    public EditorProtoTypes.ProjectData getVideoProject() {
        return project;
    }

    /**
     * A copy of the project as it is now, which later edits leave alone.
     */
    public EditorProtoTypes.ProjectData snapCurrentProject() throws InvalidProtocolBufferNanoException {
        if (project == null) {
            return null;
        }
        return EditorProtoTypes.ProjectData.parseFrom(MessageNano.toByteArray(project));
    }

    /**
     * What the project is now, to tell when it changed; null without one.
     */
    public String getProjectSignature() {
        return project == null ? null : Integer.toHexString(java.util.Arrays.hashCode(MessageNano.toByteArray(project)));
    }

    /**
     * Hands the edited project to the player, which takes its timing back into it.
     */
    public void sendChangeToPlayer() {
        PreviewPlayer player = getPlayer();
        if (player == null || project == null) {
            return;
        }
        player.project = project;
        try {
            player.loadProject();
        } catch (IOException | EditorSdk2InternalErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the magic finger strokes drawn on the preview into the project.
     */
    public void storeMagicTouchDataToProject(boolean send) {
        PreviewPlayer player = getPlayer();
        if (player == null) {
            return;
        }
        try {
            player.loadMagicTouch();
        } catch (IOException | EditorSdk2InternalErrorException e) {
            e.printStackTrace();
        }
        if (send) {
            sendChangeToPlayer();
        }
    }

    public void play() {
        if (getPlayer() != null) {
            getPlayer().play();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        PreviewPlayer player = getPlayer();
        if (player != null && player.playerHandle != 0) {
            player.pauseNative(player.playerHandle);
        }
    }

    public void stop() {
        pause();
        seekTo(0);
    }

    public boolean isPlaying() {
        return getPlayer() != null && getPlayer().isPlaying();
    }

    public void seekTo(double second) {
        if (getPlayer() != null) {
            getPlayer().seek(second);
        }
    }

    public void seekToStart() {
        seekTo(0);
    }

    public void setLoop(boolean loop) {
        if (getPlayer() != null) {
            getPlayer().setLoop(loop);
        }
    }

    public void setAVSync(boolean sync) {
        if (getPlayer() != null) {
            getPlayer().setAVSync(sync);
        }
    }

    public double getCurrentTime() {
        return getPlayer() == null ? 0 : getPlayer().getCurrentTime();
    }

    /**
     * The length of the timeline in seconds.
     */
    public double getVideoLength() {
        return EditorSdk2Utils.getProjectDuration(project);
    }

    public int getVideoWidth() {
        return EditorSdk2Utils.getProjectWidth(project);
    }

    public int getVideoHeight() {
        return EditorSdk2Utils.getProjectHeight(project);
    }

    /**
     * Whether the first track's file has sound of its own.
     */
    public boolean hasOriginAudio() {
        if (project == null || project.tracks.length == 0) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(project.tracks[0].path);
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (RuntimeException e) {
            return false;
        } finally {
            release(retriever);
        }
    }

    /**
     * Width over height of the view; 0 leaves the view its own size.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / ratio));
        }
    }

    /**
     * The frame shown at the time, as the project's file has it.
     */
    public Bitmap getFrameAtTime(double time) {
        return getFrameAtTimeWithoutEffect(time);
    }

    public Bitmap getFrameAtTimeWithoutEffect(double time) {
        if (project == null) {
            return null;
        }
        double start = 0;
        for (EditorProtoTypes.VideoSegment track : project.tracks) {
            double duration = track.duration > 0 ? track.duration : EditorSdk2Utils.getProjectDuration(project) / project.tracks.length;
            if (time < start + duration || track == project.tracks[project.tracks.length - 1]) {
                double offset = Math.max(0, time - start) + (track.weight != null ? track.weight.x : 0);
                return decodeFrame(track.path, offset);
            }
            start += duration;
        }
        return null;
    }

    /**
     * The first frame of the project's track at the index, such as one photo of a photo movie.
     */
    public Bitmap getFrameAtIndex(int index) {
        return getFrameAtIndexWithoutEffect(index);
    }

    public Bitmap getFrameAtIndexWithoutEffect(int index) {
        if (project == null || index < 0 || index >= project.tracks.length) {
            return null;
        }
        return decodeFrame(project.tracks[index].path, 0);
    }

    private static Bitmap decodeFrame(String path, double time) {
        if (path == null) {
            return null;
        }
        if (BufferFactory.getImagePattern().matcher(path).matches()) {
            return BitmapFactory.decodeFile(path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime((long) (time * 1000000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // Nothing is left to free.
        }
    }
}
