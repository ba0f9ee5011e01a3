/*
 * Wraps a QPhotoEntity transfer object together with client-side fields, and derives from it like
 * and favorite state, sizes, CDN URLs for atlas items, a log key and identity. Most accessors read
 * or write the shared entity directly, so every QPhoto built on the same entity sees the same
 * changes. It is Parcelable: writeToParcel and the Parcel constructor must keep the same field
 * order. The transient fields and color are not carried across a parcel. setLiked and setFavorite
 * keep the liked and favorite flags from both being set.
 */
package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.util.identity.Identifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QPhoto implements Parcelable, Identifiable {

  /**
   * Assigned in the static block at the end of the class.
   */
  public static final Creator<QPhoto> CREATOR;

  public final QPhotoEntity entity;

  /**
   * Compared against PhotoType values by isImage and isLiveStream.
   */
  public int type;
  public long created;
  public int extraInt;
  public String caption;
  public String location;
  public transient int index;
  /**
   * -1 means the photo has no list position yet. Being transient, the value is lost on Java
   * serialization, though the field initializer still runs for parcel copies.
   */
  public transient int position = -1;
  public transient boolean visible;
  public transient boolean pending;
  public transient boolean cached;
  public String authorTag;
  public String summary;
  /**
   * The color shown until the cover loads, from the media's color.
   */
  public int color;
  /**
   * Read once, when the class loads; later preference changes are not seen here.
   */
  public static int sLaunchFlag = PreferenceStore.getUnits();

  /**
   * Reads must follow the exact order of writeToParcel, or every later field is misread.
   */
  protected QPhoto(Parcel in) {
    this.entity = in.readParcelable(QPhotoEntity.class.getClassLoader());
    this.type = in.readInt();
    this.created = in.readLong();
    this.caption = in.readString();
    this.location = in.readString();
    this.authorTag = in.readString();
    this.summary = in.readString();
    this.extraInt = in.readInt();
  }

  /**
   * Keeps the given entity reference, so changes through this QPhoto show in the caller's entity.
   */
  public QPhoto(QPhotoEntity entity) {
    this.entity = entity;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.entity, flags);
    dest.writeInt(this.type);
    dest.writeLong(this.created);
    dest.writeString(this.caption);
    dest.writeString(this.location);
    dest.writeString(authorTag);
    dest.writeString(summary);
    dest.writeInt(this.extraInt);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * liked is stored as an int, and any positive value counts as liked.
   */
  public final boolean isLiked() {
    return this.entity.liked > 0;
  }

  public final void setLiked(boolean like) {
    // Returning early when nothing changes keeps likeCount from being counted twice.
    if (isLiked() == like) return;
    int current_user_index = -1;
    // The current user is found by id only, while the contains check below uses QUser.equals,
    // which also compares name and gender.
    for (int i = 0; i < this.entity.users.size(); ++i) {
      if (this.entity.users.get(i).getUserId().equals(MainApplication.currentUser.getUserId())) {
        current_user_index = i;
        break;
      }
    }
    // The current user is added when the liker list already has entries, or when it is empty and
    // likeCount is 0. For example, an empty list with likeCount 5 gets no entry, but likeCount
    // still becomes 6.
    if (like && (this.entity.users.size() > 0 || (this.entity.users.size() == 0
        && this.entity.likeCount == 0))) {
      if (!this.entity.users.contains(MainApplication.currentUser)) {
        this.entity.users.add(MainApplication.currentUser);
      }
    } else if (!like && current_user_index >= 0 && current_user_index < this.entity.users.size()) {
      this.entity.users.remove(current_user_index);
    }
    this.entity.liked = like ? 1 : 0;
    // The count never drops below 0: unliking with likeCount 0 leaves 0, and with 3 gives 2.
    this.entity.likeCount = like
        ? this.entity.likeCount + 1
        : 0 < this.entity.likeCount ? this.entity.likeCount - 1 : 0;

    // setFavorite(false) does not call back into setLiked, so the two methods do not recurse.
    if (like && isFavorite()) {
      setFavorite(false);
    }
  }

  /**
   * Favoriting clears a like through setLiked(false), which only touches the favorite flag when
   * liking, so the calls stop after one step.
   */
  public final void setFavorite(boolean v) {
    this.entity.favorite = v ? 1 : 0;
    if (isLiked() && v) {
      setLiked(false);
    }
  }

  /**
   * Records where the photo was shown, such as "p6" for a profile; it is sent with the photo's
   * logs.
   */
  public final QPhoto setSource(String source) {
    this.entity.source = source;
    return this;
  }

  /**
   * getPhotoKey uses this tag and falls back to "p0" when it is empty.
   */
  public final void setKeyTag(String keyt) {
    this.entity.keyTag = keyt;
  }

  public final boolean isPublic() {
    return this.entity.privacy == 0;
  }

  public final String getUserId() {
    return this.entity.user.getUserId();
  }

  public final String getUserName() {
    return this.entity.user.getUserName();
  }

  public final void setHidden(boolean hidden) {
    this.entity.hidden = hidden;
  }

  public final boolean isFavorite() {
    return this.entity.favorite == 1;
  }

  /**
   * Returns an empty array instead of null, so callers can loop without a check.
   */
  public final CDNUrl[] getCdnUrls() {
    return this.entity.cdnUrls == null ? new CDNUrl[0] : this.entity.cdnUrls;
  }

  public final void setCommentCount(int commentCount) {
    this.entity.commentCount = commentCount;
  }

  public final int getWidth() {
    return this.entity.media.width;
  }

  public final int getHeight() {
    return this.entity.media.height;
  }

  public final int getCoverWidth() {
    return this.entity.coverSize == null ? 0 : this.entity.coverSize.width;
  }

  public final int getCoverHeight() {
    return this.entity.coverSize == null ? 0 : this.entity.coverSize.height;
  }

  /**
   * Height over width, using the cover size when both of its sides are non-zero and the media size
   * otherwise. With no cover and media 720x1280, the result is 1280/720, about 1.78. A media width
   * of 0 gives Infinity or NaN from the float division rather than an exception.
   */
  public final float getAspectRatio() {
    return (getCoverWidth() == 0 || getCoverHeight() == 0)
        ? (getHeight() / (float) getWidth())
        : (getCoverHeight() / (float) getCoverWidth());
  }

  public final boolean isForwardable() {
    // The server's forward flag only applies when the advanced privacy preference is on; otherwise
    // this is always true.
    return this.entity.forwardFlag == 0 || !PreferenceStore.isAllowAdvPrivateOption();
  }

  public final boolean isDownloadable() {
    return this.entity.downloadFlag == 0 || !PreferenceStore.isAllowAdvPrivateOption();
  }

  /**
   * For user "12", photo "34" and an empty key tag, the key is "12_34_p0".
   */
  public final String getPhotoKey() {
    return getUserId()
        + "_"
        + this.entity.photoId
        + "_"
        + (TextUtils.isEmpty(this.entity.keyTag) ? "p0" : this.entity.keyTag);
  }

  /**
   * Each call builds a new array, so changing it does not change the entity's list.
   */
  public final QComment[] getComments() {
    return this.entity.comments.toArray(new QComment[this.entity.comments.size()]);
  }

  public final QUser[] getUsers() {
    return this.entity.users.toArray(new QUser[this.entity.users.size()]);
  }

  @Override
  public boolean equals(Object o) {
    if ((o instanceof QPhoto)) {
      // Two live streams are compared by live-stream id, and any other pair of photos by photo id.
      // Non-QPhoto objects fall back to identity.
      return (isLiveStream() && ((QPhoto) o).isLiveStream()) ? TextUtils.equals(
          this.entity.liveStreamId, ((QPhoto) o).entity.liveStreamId) : TextUtils.equals(
          this.entity.photoId, ((QPhoto) o).entity.photoId);
    }
    return super.equals(o);
  }

  @Override
  public final boolean equalsBase(Object o) {
    // Keeps the plain identity comparison that equals overrides.
    return super.equals(o);
  }

  public final QPhoto setLastIndex(int lastIndex) {
    this.entity.lastIndex = lastIndex;
    return this;
  }

  public final boolean isTagged(int tagType) {
    return this.entity.extraInfo != null && this.entity.extraInfo.extraType == tagType;
  }

  public final boolean hasExtra() {
    return this.entity.extraInfo != null;
  }

  public final CharSequence getSpannableCaption(String screenName, TextView v, int linkColor) {
    // Tag type 2 gives the plain user name; any other case gives the clickable name span linked to
    // this photo.
    return isTagged(2) ? getUserName() : this.entity.user.buildNameSpan(screenName, v, linkColor,
        false, this);
  }

  /**
   * Copies the server-refreshable counters, flags and metadata into this entity, leaving ids,
   * media, favorite and source untouched. The liker list is shared by reference, not copied.
   * moreInfo is kept when the source has none. The local created field is synced last from the
   * copied entity value.
   */
  public final void copyFrom(QPhoto p) {
    this.entity.user.accountType = p.entity.user.accountType;
    this.entity.privacy = p.entity.privacy;
    this.entity.liked = p.entity.liked;
    this.entity.users = p.entity.users;
    this.entity.commentCount = p.entity.commentCount;
    this.entity.likeCount = p.entity.likeCount;
    this.entity.modified = p.entity.modified;
    this.entity.created = p.entity.created;
    this.entity.shareFlag = p.entity.shareFlag;
    this.entity.textTag = p.entity.textTag;
    this.entity.extraValue = p.entity.extraValue;
    this.entity.level = p.entity.level;
    this.entity.owner = p.entity.owner;
    this.entity.guideFlag = p.entity.guideFlag;
    this.entity.extra = p.entity.extra;
    this.entity.sourceId = p.entity.sourceId;
    if (p.entity.moreInfo != null) {
      this.entity.moreInfo = p.entity.moreInfo;
    }
    this.entity.duration = p.entity.duration;
    this.created = this.entity.created;
  }

  public final boolean isImage() {
    return this.type == PhotoType.IMAGE.toInt();
  }

  public final boolean isLiveStream() {
    return this.type == PhotoType.LIVESTREAM.toInt();
  }

  /**
   * The atlas type serves as the kind code: 1 for video and 2 for atlas, as used by isVideo and
   * isAtlas. It is 0 when there is no media or atlas.
   */
  private int getAtlasSize() {
    if ((this.entity.media == null) || (this.entity.media.atlas == null)) return 0;
    return this.entity.media.atlas.type;
  }

  public final List<CDNUrl> getAtlasCdnUrls(int idx) {
    List<CDNUrl> cdnUrlList = null;
    if ((this.entity.media != null) && (this.entity.media.atlas != null)
        && (this.entity.media.atlas.cdnInfos != null)
        && (this.entity.media.atlas.cdnPaths != null)) {
      QPhotoEntity.CDNInfo[] cdnInfos = this.entity.media.atlas.cdnInfos;
      String[] cdnPaths = this.entity.media.atlas.cdnPaths;
      if (cdnInfos == null || idx >= cdnPaths.length) return null;
      cdnUrlList = new ArrayList<>();
      for (QPhotoEntity.CDNInfo cdn : cdnInfos) {
        String host = cdn.cdn;
        String realUrl;
        if (TextUtils.isEmpty(host)) {
          realUrl = cdnPaths[idx];
        } else if (!host.startsWith("http")) {
          realUrl = "http://" + host + cdnPaths[idx];
        } else {
          realUrl = host + cdnPaths[idx];
        }
        cdnUrlList.add(new CDNUrl(host, realUrl, cdn.freeTraffic));
      }
    }

    return cdnUrlList;
  }

  /**
   * Returns null when the atlas has no CDN infos, even if cover sizes are present.
   */
  public final QPhotoEntity.AtlasCoverSize[] getAtlasCoverSizes() {
    QPhotoEntity.AtlasCoverSize[] ret = null;
    if ((this.entity.media != null) && (this.entity.media.atlas != null)) {
      QPhotoEntity.CDNInfo[] cdnInfos = this.entity.media.atlas.cdnInfos;
      if (cdnInfos == null) return ret;
      ret = this.entity.media.atlas.coverSizes;
    }
    return ret;
  }

  public final QPhotoEntity.AtlasCoverSize getAtlasCoverSize(int idx) {
    QPhotoEntity.AtlasCoverSize ret = null;
    if ((this.entity.media != null) && (this.entity.media.atlas != null)) {
      QPhotoEntity.CDNInfo[] cdnInfos = this.entity.media.atlas.cdnInfos;
      // An index past the end of coverSizes returns null instead of throwing.
      if ((cdnInfos == null) || (idx >= this.entity.media.atlas.coverSizes.length)) return ret;
      ret = this.entity.media.atlas.coverSizes[idx];
    }
    return ret;
  }


  public final List<String> getAtlasUrlList() {
    List<String> ret = null;
    if ((this.entity.media != null) && (this.entity.media.atlas != null)) {
      // Wrapped in a new ArrayList so the caller may change the list without touching the entity's
      // array.
      ret = new ArrayList<>(Arrays.asList(this.entity.media.atlas.cdnPaths));
    }
    return ret;
  }

  public final QPhotoEntity.Atlas getAtlas() {
    QPhotoEntity.Atlas ret = null;
    if (this.entity.media != null) {
      ret = this.entity.media.atlas;
    }
    return ret;
  }

  public static boolean isAtlas(QPhoto p) {
    return p.getAtlasSize() == 2;
  }

  public static boolean isVideo(QPhoto p) {
    return p.getAtlasSize() == 1;
  }

  static {
    CREATOR = new Creator<QPhoto>() {
      public QPhoto createFromParcel(Parcel source) {
        return new QPhoto(source);
      }

      public QPhoto[] newArray(int size) {
        return new QPhoto[size];
      }
    };
  }
}
