// Stand-in for the KSY media player (a native player). It hands playback on to
// android.media.MediaPlayer and passes prepared, error, info, completion and seek events on to
// the listeners set here. Player options, buffering settings and log levels of the native player
// have no MediaPlayer counterpart and are taken without effect; frame rate and bitrate, which
// MediaPlayer does not tell, read 0.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import com.ksyun.media.player.misc.KSYQosInfo;

import java.io.IOException;
import java.util.Map;

public class KSYMediaPlayer implements IMediaPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private Surface textureSurface;
    private String dataSource;
    private long prepareStartTime;
    private final KSYQosInfo qosInfo = new KSYQosInfo();

    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    KSYMediaPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                OnPreparedListener listener = preparedListener;
                if (listener != null) {
                    listener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                OnErrorListener listener = errorListener;
                return listener != null && listener.onError(KSYMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && qosInfo.firstScreenTimeTotal == 0) {
                    qosInfo.firstScreenTimeTotal = SystemClock.elapsedRealtime() - prepareStartTime;
                }
                OnInfoListener listener = infoListener;
                return listener != null && listener.onInfo(KSYMediaPlayer.this, what, extra);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                OnCompletionListener listener = completionListener;
                if (listener != null) {
                    listener.onCompletion(KSYMediaPlayer.this);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                OnSeekCompleteListener listener = seekCompleteListener;
                if (listener != null) {
                    listener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    public static void native_setLogLevel(int level) {
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        releaseTextureSurface();
        if (surfaceTexture != null) {
            textureSurface = new Surface(surfaceTexture);
        }
        player.setSurface(textureSurface);
    }

    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
        dataSource = url;
    }

    public void setDataSource(String url, Map<String, String> headers) throws IOException {
        player.setDataSource(context, Uri.parse(url), headers);
        dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setOption(int category, String name, long value) {
    }

    public void setConfig(KSYPlayerConfig config) {
    }

    public void setConfigJson(String json) {
    }

    public void setBufferTimeMax(long seconds) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setOnLogEventListener(OnLogEventListener listener) {
    }

    public void setOnPeriodicalQosStatListener(OnQosStatListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void prepareAsync() {
        prepareStartTime = SystemClock.elapsedRealtime();
        qosInfo.firstScreenTimeTotal = 0;
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(long millis) {
        player.seekTo((int) millis);
    }

    @Override
    public void release() {
        player.release();
        releaseTextureSurface();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public float getVideoAvgFps() {
        return 0f;
    }

    public long getBitrate() {
        return 0L;
    }

    public KSYQosInfo getStreamQosInfo() {
        return qosInfo;
    }

    private void releaseTextureSurface() {
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
    }
}
