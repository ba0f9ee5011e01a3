// Stand-in for the KSY player's interface and listener types, as the app's player code uses them.
package com.ksyun.media.player;

public interface IMediaPlayer {
    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void release();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
    }

    interface OnLogEventListener {
        void onLogEvent(IMediaPlayer mp, String message);
    }

    interface OnQosStatListener {
    }
}
