// Stand-in for ijkplayer's player interface, used here only as a type.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
