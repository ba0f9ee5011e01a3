package com.velbeno.gifshow.music.history;

import com.velbeno.gifshow.model.Music;

/**
 * A music used before, as kept on disk: the folder of the entry (mTargetPath, deleted as a whole),
 * the track, its remix and its lyrics file (null when there is none).
 */
public class HistoryMusic {
    public final Music mMusic;
    public final String mTargetPath;
    public final String mMusicPath;
    public final String mRemixPath;
    public final String mLyricsPath;

    public HistoryMusic(Music music, String targetPath, String musicPath, String remixPath, String lyricsPath) {
        this.mMusic = music;
        this.mTargetPath = targetPath;
        this.mMusicPath = musicPath;
        this.mRemixPath = remixPath;
        this.mLyricsPath = lyricsPath;
    }
}
