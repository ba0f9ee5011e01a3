/*
 * Describes one music track. Gson fills it through its SerializedName keys, and it also has fields
 * declared without a key (volume, downloadPath, localPath, localId). It implements Parcelable, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them. equals
 * counts two tracks as the same when their types match and their ids are both set and equal, or,
 * if either id is empty, when both localPaths are set and equal.
 */
package com.velbeno.gifshow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.UserInfo;

public class Music implements Parcelable {
    /**
     * Parcelable needs this factory; it rebuilds each track through the protected Parcel
     * constructor.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public final Music createFromParcel(Parcel parcel) {
            return new Music(parcel);
        }

        @Override
        public final Music[] newArray(int size) {
            return new Music[size];
        }
    };
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public MusicType type;
    @SerializedName("originalType")
    public MusicType originalType;
    @SerializedName("newType")
    public MusicType newType;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("remix")
    public String remix;
    @SerializedName("lrc")
    public String lrc;
    @SerializedName("artist")
    public String artist;
    @SerializedName("artistId")
    public String artistId;
    @SerializedName("lyrics")
    public String lyrics;
    @SerializedName("image")
    public String image;
    @SerializedName("auditionUrl")
    public String auditionUrl;
    @SerializedName("avatarUrl")
    public String avatarUrl;
    @SerializedName("duration")
    public int duration;
    @SerializedName("desc")
    public String desc;
    @SerializedName("chorus")
    public int chorus;
    @SerializedName("begin")
    public int begin;
    @SerializedName("end")
    public int end;
    @SerializedName("user")
    public UserInfo user;
    @SerializedName("auditStatus")
    public UploadedMusicAuditStatus auditStatus;
    @SerializedName("artistName")
    public String artistName;
    @SerializedName("uploadTime")
    public String uploadTime;
    @SerializedName("instrumental")
    public boolean instrumental;
    public float volume = 0.0f;
    public String downloadPath = "";
    public String localPath = "";
    @SerializedName("isAllowPublicToUse")
    public boolean allowPublicToUse = false;
    /**
     * -1 means no local id; getTimeString turns it into an empty string.
     */
    public long localId = -1;
    @SerializedName("expTag")
    public String expTag;
    @SerializedName("hasBeat")
    public boolean hasBeat;
    @SerializedName("beat")
    public BeatInfo beat;

    public Music() {}

    /**
     * Only beatFile, under the JSON key "file", goes through the Parcel.
     */
    public static class BeatInfo implements Parcelable {
        public static final Creator<BeatInfo> CREATOR = new Creator<BeatInfo>() {
            @Override
            public final BeatInfo createFromParcel(Parcel parcel) {
                return new BeatInfo(parcel);
            }

            @Override
            public final BeatInfo[] newArray(int size) {
                return new BeatInfo[size];
            }
        };
        @SerializedName("file")
        public String beatFile;

        @Override
        public int describeContents() {
            return 0;
        }

        protected BeatInfo(Parcel parcel) {
            this.beatFile = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.beatFile);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, localId 42 gives "42" and -1 gives "".
     */
    public final String getTimeString() {
        return this.localId == -1 ? "" : String.valueOf(this.localId);
    }

    /**
     * Example: two BGM tracks with id "a" are equal. If either id is empty, localPath decides
     * instead, and a track with neither an id nor a localPath is unequal to everything, itself
     * included.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Music) {
            if (TextUtils.isEmpty(((Music) obj).id) || TextUtils.isEmpty(this.id)) {
                if (TextUtils.isEmpty(((Music) obj).localPath) || TextUtils.isEmpty(this.localPath)) {
                    return false;
                }
                return TextUtils.equals(((Music) obj).localPath, this.localPath) && ((Music) obj).type == this.type;
            } else {
                return TextUtils.equals(((Music) obj).id, this.id) && ((Music) obj).type == this.type;
            }
        }
        return false;
    }

    /**
     * Equal tracks may match on id or on localPath, so only type is shared by every equal pair.
     */
    @Override
    public int hashCode() {
        return this.type == null ? 0 : this.type.hashCode();
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. type, newType and
     * auditStatus travel as Serializable values.
     */
    protected Music(Parcel parcel) {
        this.id = parcel.readString();
        this.type = (MusicType) parcel.readSerializable();
        this.newType = (MusicType) parcel.readSerializable();
        this.name = parcel.readString();
        this.url = parcel.readString();
        this.remix = parcel.readString();
        this.lrc = parcel.readString();
        this.artist = parcel.readString();
        this.artistId = parcel.readString();
        this.lyrics = parcel.readString();
        this.image = parcel.readString();
        this.auditionUrl = parcel.readString();
        this.avatarUrl = parcel.readString();
        this.duration = parcel.readInt();
        this.desc = parcel.readString();
        this.chorus = parcel.readInt();
        this.begin = parcel.readInt();
        this.end = parcel.readInt();
        this.user = (UserInfo) parcel.readParcelable(UserInfo.class.getClassLoader());
        this.auditStatus = (UploadedMusicAuditStatus) parcel.readSerializable();
        this.artistName = parcel.readString();
        this.uploadTime = parcel.readString();
        this.volume = parcel.readFloat();
        this.downloadPath = parcel.readString();
        this.localPath = parcel.readString();
        this.localId = parcel.readLong();
    }

    /**
     * Fields not written here (originalType, instrumental, allowPublicToUse, expTag, hasBeat,
     * beat) come back with default values after unparceling. A new field has to be added here and
     * in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeSerializable(this.type);
        parcel.writeSerializable(this.newType);
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        parcel.writeString(this.remix);
        parcel.writeString(this.lrc);
        parcel.writeString(this.artist);
        parcel.writeString(this.artistId);
        parcel.writeString(this.lyrics);
        parcel.writeString(this.image);
        parcel.writeString(this.auditionUrl);
        parcel.writeString(this.avatarUrl);
        parcel.writeInt(this.duration);
        parcel.writeString(this.desc);
        parcel.writeInt(this.chorus);
        parcel.writeInt(this.begin);
        parcel.writeInt(this.end);
        parcel.writeParcelable(this.user, flags);
        parcel.writeSerializable(this.auditStatus);
        parcel.writeString(this.artistName);
        parcel.writeString(this.uploadTime);
        parcel.writeFloat(this.volume);
        parcel.writeString(this.downloadPath);
        parcel.writeString(this.localPath);
        parcel.writeLong(this.localId);
    }

    /**
     * Copies only some fields. user and beat are assigned by reference, so both tracks share those
     * objects. Paths, localId and the other metadata are left as they were.
     */
    public final void copyFrom(Music music) {
        this.id = music.id;
        this.name = music.name;
        this.volume = music.volume;
        this.artistName = music.artistName;
        this.type = music.type;
        this.auditStatus = music.auditStatus;
        this.uploadTime = music.uploadTime;
        this.url = music.url;
        this.user = music.user;
        this.hasBeat = music.hasBeat;
        this.beat = music.beat;
    }
}
