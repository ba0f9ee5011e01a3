package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

public final class MusicClipInfo {
    @SerializedName("clipResultDuration")
    public long clipResultDuration;
    @SerializedName("clipStartPos")
    public long clipStartPos;
    @SerializedName("mClippedFilePath")
    public String clippedFilePath;
    @SerializedName("musicSource")
    public MusicSource musicSource;
    /**
     * Both volumes default to 1.0. copyFrom overwrites them too.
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

    /**
     * Returns this so it can be chained with setOrigin.
     */
    public final MusicClipInfo setClip(String str, long j, long j2) {
        this.clippedFilePath = str;
        this.clipStartPos = j;
        this.clipResultDuration = j2;
        return this;
    }

    public final MusicClipInfo setOrigin(String str, long j) {
        this.originFilePath = str;
        this.originLength = j;
        return this;
    }

    public MusicClipInfo(MusicSource musicSource, String str, String str2, boolean z) {
        this.musicSource = musicSource;
        this.musicTypeName = str;
        this.musicMeta = str2;
        this.allowLoopPlay = z;
    }

    /**
     * A null source leaves every field unchanged.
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
