// Stand-in for ijkplayer's native player, in the form that hands decoded raw frames to a
// listener and takes each frame buffer back for reuse. No native decoder runs here, so no frame
// is ever handed out and a buffer handed back is not kept.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] data, int size, int width, int height, int degree);
    }

    public void addVideoRawBuffer(byte[] buffer) {
    }
}
