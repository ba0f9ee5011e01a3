/*
 * Describes how a music track is clipped for use: where it came from (a MusicSource plus a
 * free-form type name and meta string), the original file and its length, and the clipped file
 * with its start position and resulting duration. It also holds music and voice volumes. The
 * constructor sets the source fields, then setOrigin and setClip fill in the file data; both
 * return this so the calls can be chained.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

public final class MusicClipInfo {
    @SerializedName("clipResultDuration")
    public long clipResultDuration;
    @SerializedName("clipStartPos")
    public long clipStartPos;
    /**
     * The JSON key keeps an m prefix unlike the field name; changing the key would stop older JSON
     * from filling this field.
     */
    @SerializedName("mClippedFilePath")
    public String clippedFilePath;
    @SerializedName("musicSource")
    public MusicSource musicSource;
    /**
     * Both volumes start at 1.0, and copyFrom carries them over.
     */
    @SerializedName("musicVolume")
    public float musicVolume = 1.0f;
    @SerializedName("originFilePath")
    public String originFilePath;
    @SerializedName("originLength")
    public long originLength;
    @SerializedName("voiceVolume")
    public float voiceVolume = 1.0f;
    @SerializedName("allowLoopPlay")
    public boolean allowLoopPlay;
    @SerializedName("musicMeta")
    public String musicMeta;
    @SerializedName("musicTypeName")
    public String musicTypeName;

    public enum MusicSource {
        LOCAL,
        RECORD,
        TEMPLATE,
        ONLINE
    }

    public final MusicClipInfo setClip(String clippedFilePath, long clipStartPos, long clipResultDuration) {
        this.clippedFilePath = clippedFilePath;
        this.clipStartPos = clipStartPos;
        this.clipResultDuration = clipResultDuration;
        return this;
    }

    public final MusicClipInfo setOrigin(String originFilePath, long originLength) {
        this.originFilePath = originFilePath;
        this.originLength = originLength;
        return this;
    }

    public MusicClipInfo(MusicSource musicSource, String musicTypeName, String musicMeta, boolean allowLoopPlay) {
        this.musicSource = musicSource;
        this.musicTypeName = musicTypeName;
        this.musicMeta = musicMeta;
        this.allowLoopPlay = allowLoopPlay;
    }

    /**
     * Copies every field; a null argument leaves this object unchanged.
     */
    public final void copyFrom(MusicClipInfo musicClipInfo) {
        if (musicClipInfo != null) {
            this.musicSource = musicClipInfo.musicSource;
            this.musicTypeName = musicClipInfo.musicTypeName;
            this.musicMeta = musicClipInfo.musicMeta;
            this.originFilePath = musicClipInfo.originFilePath;
            this.originLength = musicClipInfo.originLength;
            this.clippedFilePath = musicClipInfo.clippedFilePath;
            this.clipStartPos = musicClipInfo.clipStartPos;
            this.clipResultDuration = musicClipInfo.clipResultDuration;
            this.allowLoopPlay = musicClipInfo.allowLoopPlay;
            this.voiceVolume = musicClipInfo.voiceVolume;
            this.musicVolume = musicClipInfo.musicVolume;
        }
    }
}
