package com.velbeno.gifshow.entity.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The data of a photo, live stream or ad as the server sends it, shared by the QPhoto items that
 * show it. Its JSON keys are those PhotoSerializer writes; the author's fields stand at the top
 * level of the same object and are read into user by RetrofitTypeAdapter. It is parcelled as that
 * JSON.
 */
public class QPhotoEntity implements Parcelable, Serializable {
    private static final long serialVersionUID = -4473691824573175093L;

    @SerializedName("photo_id")
    public String photoId;
    @SerializedName("user")
    public QUser user;
    @SerializedName("caption")
    public String caption;
    @SerializedName("caption_extra")
    public String captionExtra;
    @SerializedName("timestamp")
    public long created;
    @SerializedName("modified")
    public long modified;
    @SerializedName("duration")
    public long duration;
    @SerializedName("photo_status")
    public int privacy;
    @SerializedName("liked")
    public int liked;
    @SerializedName("hated")
    public int favorite;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("view_count")
    public int viewCount;
    @SerializedName("play_count")
    public int playCount;
    @SerializedName("show_count")
    public long showCount;
    @SerializedName("likers")
    public List<QUser> users;
    @SerializedName("comments")
    public List<QComment> comments;
    @SerializedName("main_mv_urls")
    public CDNUrl[] mainMvUrls;
    @SerializedName("main_mv_urls_h265")
    public CDNUrl[] cdnUrls;
    @SerializedName("cover_urls")
    public CDNUrl[] coverUrls;
    @SerializedName("cover_thumbnail_urls")
    public CDNUrl[] coverThumbnailUrls;
    @SerializedName("override_cover_thumbnail_urls")
    public CDNUrl[] overrideCoverThumbnailUrls;
    @SerializedName("thumbnail_urls")
    public CDNUrl[] thumbnailUrls;
    @SerializedName("ad_thumbnail_urls")
    public CDNUrl[] adThumbnailUrls;
    @SerializedName("thumbnail_key")
    public String thumbnailKey;
    @SerializedName("ext_params")
    public Media media;
    @SerializedName("override_cover_size")
    public AtlasCoverSize coverSize;
    @SerializedName("atlas_info")
    public AtlasInfo atlasInfo;
    @SerializedName("location")
    public PhotoLocation location;
    @SerializedName("poi")
    public LocationResponse.Location poi;
    @SerializedName("music")
    public Music music;
    @SerializedName("show_music")
    public boolean showMusic;
    @SerializedName("magicFace")
    public MagicEmoji.MagicFace magicFace;
    @SerializedName("show_magic_face")
    public boolean showMagicFace;
    @SerializedName("tags")
    public List<TagItem> tags;
    @SerializedName("ad")
    public Advertisement ad;
    @SerializedName("source")
    public String source;
    @SerializedName("exp_tag")
    public String expTag;
    @SerializedName("server_exp_tag")
    public String serverExpTag;
    @SerializedName("llsid")
    public long llsid;
    @SerializedName("identity")
    public String identity;
    @SerializedName("reco_reason")
    public String recoReason;
    @SerializedName("display_reco_reason")
    public String displayRecoReason;
    @SerializedName("recommend_reason")
    public String recommendReason;
    @SerializedName("recommend_info")
    public RecommendInfo recommendInfo;
    @SerializedName("displayTime")
    public String displayTime;
    @SerializedName("us_d")
    public int usD;
    @SerializedName("us_c")
    public int usC;
    @SerializedName("tag_hash_type")
    public int tagHashType;
    @SerializedName("tagTop")
    public boolean tagTop;
    @SerializedName("hasMusicTag")
    public boolean hasMusicTag;
    @SerializedName("hasMagicFaceTag")
    public boolean hasMagicFaceTag;
    @SerializedName("position")
    public int position;
    @SerializedName("snapShowDeadline")
    public long snapShowDeadline;
    @SerializedName("expire_time")
    public long expireTime;
    @SerializedName("profile_top_photo")
    public boolean profileTopPhoto;
    @SerializedName("top")
    public boolean top;
    @SerializedName("inappropriate")
    public boolean inappropriate;
    @SerializedName("forbidden")
    public boolean forbidden;
    @SerializedName("expectFreeTraffic")
    public boolean expectFreeTraffic;
    @SerializedName("redPack")
    public boolean redPack;
    @SerializedName("forward_stats_params")
    public Map<String, String> forwardStatsParams;
    @SerializedName("hosts")
    public List<String> hosts;
    @SerializedName("liveStreamId")
    public String liveStreamId;
    @SerializedName("live_photo_id")
    public String livePhotoId;
    @SerializedName("live_key")
    public String liveKey;
    @SerializedName("share_token")
    public String shareToken;
    @SerializedName("extra_params")
    public String extraParams;
    @SerializedName("share_params")
    public String mShareParams;
    @SerializedName("et")
    public String mEtParam;
    @SerializedName("forward_flag")
    public int forwardFlag;
    @SerializedName("download_flag")
    public int downloadFlag;
    @SerializedName("share_flag")
    public int shareFlag;
    @SerializedName("guide_flag")
    public int guideFlag;
    @SerializedName("link_level")
    public int linkLevel;
    @SerializedName("level")
    public int level;
    @SerializedName("key_tag")
    public String keyTag;
    @SerializedName("text_tag")
    public String textTag;
    @SerializedName("extra_value")
    public String extraValue;
    @SerializedName("source_id")
    public String sourceId;
    @SerializedName("owner")
    public QUser owner;
    @SerializedName("more_info")
    public String moreInfo;
    @SerializedName("extra_info")
    public ExtraInfo extraInfo;
    @SerializedName("extra")
    public Extra extra;
    @SerializedName("detail")
    public Detail detail;
    @SerializedName("player_config")
    public PlayerConfig playerConfig;
    @SerializedName("author")
    public Author author;
    @SerializedName("sort_tags")
    public long sortTags;
    @SerializedName("meta")
    public PhotoMeta mMeta;
    public transient boolean hidden;
    public transient int lastIndex;
    public transient long sortTime;
    public transient String summary;

    public static final Creator<QPhotoEntity> CREATOR = new Creator<QPhotoEntity>() {
        @Override
        public QPhotoEntity createFromParcel(Parcel in) {
            return GsonUtil.GSON.fromJson(in.readString(), QPhotoEntity.class);
        }

        @Override
        public QPhotoEntity[] newArray(int size) {
            return new QPhotoEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtil.GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The media: size, kind, the interval between atlas frames, and the atlas itself. */
    public static class Media implements Serializable {
        private static final long serialVersionUID = 6209271733870519402L;
        @SerializedName("w")
        public int width;
        @SerializedName("h")
        public int height;
        @SerializedName("color")
        public String color;
        @SerializedName("mtype")
        public int type;
        @SerializedName("interval")
        public int interval;
        @SerializedName("atlas")
        public Atlas atlas;
    }

    /** The pictures of an atlas (type 2) or the frames of a video (type 1). */
    public static class Atlas implements Serializable {
        private static final long serialVersionUID = -2309742536011237648L;
        @SerializedName("type")
        public int type;
        @SerializedName("cdn")
        public CDNInfo[] cdnInfos;
        @SerializedName("list")
        public String[] cdnPaths;
        @SerializedName("size")
        public AtlasCoverSize[] coverSizes;
    }

    public static class AtlasCoverSize implements Serializable {
        private static final long serialVersionUID = 8866195823013427716L;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    /** A CDN host that serves the paths of an atlas or its music. */
    public static class CDNInfo implements Serializable {
        private static final long serialVersionUID = -2726587283217766911L;
        @SerializedName("cdn")
        public String cdn;
        @SerializedName("extra")
        public String extra;
        @SerializedName("freeTraffic")
        public boolean freeTraffic;
    }

    /** The music played with an atlas. */
    public static class AtlasInfo implements Serializable {
        private static final long serialVersionUID = 5546512004917381926L;
        @SerializedName("bgm")
        public Bgm bgm;
    }

    public static class Bgm implements Serializable {
        private static final long serialVersionUID = -1386046520874722375L;
        @SerializedName("path")
        public String path;
        @SerializedName("cdn")
        public CDNInfo[] cdnList;
        /** The music's volume; zero or less when the server gives none. */
        @SerializedName("volume")
        public float volume;
    }

    /** The place the photo was posted from, which opens the photos posted there. */
    public static class PhotoLocation extends LocationResponse.Location {
        private static final long serialVersionUID = 1932279614911812096L;
        @SerializedName("distance")
        public double distance;
    }

    /** Why the photo is recommended; type 4 with hidden false is shown on the profile. */
    public static class RecommendInfo implements Serializable {
        private static final long serialVersionUID = 7432015598327745870L;
        @SerializedName("type")
        public int type;
        @SerializedName("hidden")
        public boolean hidden;
    }

    /** A line shown under the caption, and the kind of tag it stands for. */
    public static class ExtraInfo implements Serializable {
        private static final long serialVersionUID = -6130346286001468225L;
        @SerializedName("text")
        public String text;
        @SerializedName("type")
        public int extraType;
    }

    public static class Extra implements Serializable {
        private static final long serialVersionUID = 1175627306431712305L;
        @SerializedName("status")
        public int status;
        @SerializedName("type")
        public int type;
        @SerializedName("data")
        public String data;
    }

    public static class Detail implements Serializable {
        private static final long serialVersionUID = 4937417563853325212L;
        @SerializedName("state")
        public int state;
    }

    public static class PlayerConfig implements Serializable {
        private static final long serialVersionUID = -4180567236457226090L;
        @SerializedName("enableHwCodec")
        public boolean enableHwCodec;
    }

    /** Who the photo is shown as by on a profile: type 4 is a private author. */
    public static class Author implements Serializable {
        private static final long serialVersionUID = 3616021946263830618L;
        @SerializedName("type")
        public int type;
        @SerializedName("public")
        public boolean isPublic;
    }

    /** Where the photo stands in a pinned list. */
    public static class PhotoMeta implements Serializable {
        private static final long serialVersionUID = 8813090318452296519L;
        @SerializedName("position")
        public int mPosition;
    }
}
