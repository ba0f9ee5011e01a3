/*
 * Describes one account: profile text, avatars and banners, counters, permission flags and
 * verification. Instances move through Android parcels, Gson JSON and UI name spans. Counters
 * start at -1, meaning not loaded. Setters return this so calls can be chained, and several of
 * them map null to a default value. The Parcel constructor and writeToParcel must keep the same
 * field order. publicPhotoCount, privatePhotoCount and the cached name are not parceled.
 */
package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.TextImageFactory;
import com.velbeno.gifshow.util.identity.Identifiable;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QUser implements Parcelable, Identifiable {

  /**
   * Transient, filled lazily and cleared by setUserName, and always accessed under this object's
   * lock.
   */
  private transient CharSequence cachedName;
  public String avatar;
  public String bannerText;
  public CDNUrl[] avatars;
  /**
   * isFollowed treats type 0 as followed, and isPublicType accepts 0 or 1; the default of 2
   * matches neither.
   */
  public int accountType = 2;
  /**
   * -1 here and in the other counters means the value has not been loaded.
   */
  public int followerCount = -1;
  public int followingCount = -1;
  public int photoCount = -1;
  public int likeCount = -1;
  private int publicPhotoCount = -1;
  private int privatePhotoCount = -1;
  private int viewCount = -1;
  private int shareCount = -1;
  public CDNUrl[] bannerUrls;
  public String bannerUrl;
  public boolean needsAuth = false;
  public boolean isFollowed = false;
  public boolean isBlocked = false;
  public double ratio = -1;
  /**
   * Selects the format used by getDisplayLabel; -1 falls to the default case.
   */
  public int displayType = -1;
  private String userName;
  private String description;
  private String gender;
  public String userId;
  private boolean commentEnabled = true;
  private boolean messageEnabled = false;
  private boolean shareEnabled = true;
  public boolean forwardEnabled = true;
  public boolean liveEnabled;
  public String originalName;
  public String linkText;
  public UserVerifiedDetail verifiedDetail;
  public UserExtraInfo extraInfo;
  public String remark;
  public boolean selected;
  public String text;
  public boolean isBlacked;

  /**
   * Reads must follow the exact order of writeToParcel, or every later field is misread.
   */
  protected QUser(Parcel in) {
    this.userId = in.readString();
    this.userName = in.readString();
    this.originalName = in.readString();
    this.gender = in.readString();
    this.avatar = in.readString();
    this.avatars = in.createTypedArray(CDNUrl.CREATOR);
    this.accountType = in.readInt();
    this.followerCount = in.readInt();
    this.followingCount = in.readInt();
    this.photoCount = in.readInt();
    this.likeCount = in.readInt();
    this.viewCount = in.readInt();
    this.shareCount = in.readInt();
    this.bannerUrl = in.readString();
    this.bannerText = in.readString();
    this.bannerUrls = in.createTypedArray(CDNUrl.CREATOR);
    this.needsAuth = in.readByte() != 0;
    this.isFollowed = in.readByte() != 0;
    this.isBlocked = in.readByte() != 0;
    this.ratio = in.readDouble();
    this.displayType = in.readInt();
    this.description = in.readString();
    this.commentEnabled = in.readByte() != 0;
    this.messageEnabled = in.readByte() != 0;
    this.shareEnabled = in.readByte() != 0;
    this.forwardEnabled = in.readByte() != 0;
    this.extraInfo = in.readParcelable(UserExtraInfo.class.getClassLoader());
    this.linkText = in.readString();
    this.verifiedDetail = in.readParcelable(UserVerifiedDetail.class.getClassLoader());
    this.liveEnabled = in.readByte() != 0;
    this.remark = in.readString();
    this.selected = in.readByte() != 0;
    this.text = in.readString();
    this.isBlacked = in.readByte() != 0;
  }

  public static final Creator<QUser> CREATOR = new Creator<QUser>() {
    @Override public QUser createFromParcel(Parcel in) {
      return new QUser(in);
    }

    @Override public QUser[] newArray(int size) {
      return new QUser[size];
    }
  };

  /**
   * A null id becomes "0", a null name becomes "", and a null gender becomes "U", so equals can
   * call these values without a null check. The avatar values are kept as given, even when null.
   */
  public QUser(String userId, String userName, String gender, String avatar, CDNUrl[] avatars) {
    this.userId = userId == null ? "0" : userId;
    this.userName = userName == null ? "" : userName;
    this.gender = gender == null ? "U" : gender;
    this.avatar = avatar;
    this.avatars = avatars;
  }

  @Override public void writeToParcel(Parcel dest, int i) {

    dest.writeString(userId);
    dest.writeString(userName);
    dest.writeString(originalName);
    dest.writeString(gender);
    dest.writeString(avatar);
    dest.writeTypedArray(avatars, i);
    dest.writeInt(accountType);
    dest.writeInt(followerCount);
    dest.writeInt(followingCount);
    dest.writeInt(photoCount);
    dest.writeInt(likeCount);
    dest.writeInt(viewCount);
    dest.writeInt(shareCount);
    dest.writeString(bannerUrl);
    dest.writeString(bannerText);
    dest.writeTypedArray(bannerUrls, i);
    dest.writeByte((byte) (needsAuth ? 1 : 0));
    dest.writeByte((byte) (isFollowed ? 1 : 0));
    dest.writeByte((byte) (isBlocked ? 1 : 0));
    dest.writeDouble(ratio);
    dest.writeInt(displayType);
    dest.writeString(description);
    dest.writeByte((byte) (commentEnabled ? 1 : 0));
    dest.writeByte((byte) (messageEnabled ? 1 : 0));
    dest.writeByte((byte) (shareEnabled ? 1 : 0));
    dest.writeByte((byte) (forwardEnabled ? 1 : 0));
    dest.writeParcelable(extraInfo, i);
    dest.writeString(linkText);
    dest.writeParcelable(verifiedDetail, i);
    dest.writeByte((byte) (liveEnabled ? 1 : 0));
    dest.writeString(remark);
    dest.writeByte((byte) (selected ? 1 : 0));
    dest.writeString(text);
    dest.writeByte((byte) (isBlacked ? 1 : 0));
  }

  @Override public int describeContents() {
    return 0;
  }

  public String getUserId() {
    return userId;
  }

  public QUser setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public String getUserName() {
    return userName;
  }

  public String getId() {
    return getUserId();
  }

  public String getName() {
    return getUserName();
  }

  /**
   * True when the viewer follows this user (account type 0).
   */
  public boolean isFollowed() {
    return this.accountType == 0;
  }

  public String getDescription() {
    return description;
  }

  public QUser setDescription(String desc) {
    this.description = desc;
    return this;
  }

  /**
   * Holding the lock keeps the check and the fill together, so two threads cannot both see null
   * and race on the field.
   */
  public final CharSequence getCachedName() {
    synchronized (this) {
      if (this.cachedName == null) {
        this.cachedName = getUserName();
      }
      return this.cachedName;
    }
  }

  /**
   * The name is written outside the lock, but clearing the cache inside it makes the next
   * getCachedName read the new name.
   */
  public QUser setUserName(final String userName) {
    this.userName = userName == null ? "" : userName;
    synchronized (this) {
      this.cachedName = null;
    }
    return this;
  }

  public QUser setAvatar(String avatar) {
    // A null avatar is ignored and the old one is kept, so this cannot be used to clear it.
    if (avatar != null) this.avatar = avatar;
    return this;
  }

  public final QUser setAvatars(CDNUrl[] avatars) {
    if (avatars != null) this.avatars = avatars;
    return this;
  }

  public final CharSequence getSpannable(String screenName, TextView v, int linkColor) {
    return this.buildNameSpan(screenName, v, linkColor, false, null);
  }

  /**
   * Lays two spans over the whole name: an image span that draws the name, and a ColorURLSpan that
   * opens a profile. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, and flag 33 is
   * SPAN_EXCLUSIVE_EXCLUSIVE.
   */
  public final CharSequence buildNameSpan(String screenName, TextView v, int linkColor,
      boolean percentWidth, QPhoto photo) {
    SpannableString sp = new SpannableString(getUserName());
    // A linkColor of 0 makes the image use ColorURLSpan.LINK_COLOR, while span.color below still
    // gets the raw 0.
    TextImageFactory.TextImageSpan textImageFactory = TextImageFactory.create(v.getResources(), getUserName(),
        getUserName(), v.getLineHeight(), linkColor == 0 ? ColorURLSpan.LINK_COLOR : linkColor,
        v.getTextSize(), v.getTextScaleX(), false);

    sp.setSpan(textImageFactory, 0, sp.length(), 17);
    // The current user is detected through equals, so a match needs the same id, name and gender.
    String path = MainApplication.currentUser.equals(this) ? "ikwai://myprofile"
        : "ikwai://profile/" + getUserId();
    ColorURLSpan span = new ColorURLSpan(path, screenName, getUserName()).setEnterAnimation(
        AppResources.AnimRes.slide_in_from_right, AppResources.AnimRes.placehold_anim)
        .setExitAnimation(AppResources.AnimRes.placehold_anim,
            AppResources.AnimRes.slide_out_to_right);
    span.underlined = true;
    span.color = linkColor;
    span.photo = photo;
    sp.setSpan(span, 0, sp.length(), 33);
    return sp;
  }

  public String getGender() {
    return gender;
  }

  public QUser setGender(String gender) {
    this.gender = gender == null ? "U" : gender;
    return this;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public CDNUrl[] getAvatars() {
    return this.avatars;
  }

  public final boolean isPublicType() {
    return this.accountType == 0 || this.accountType == 1;
  }

  public int getFollowerCount() {
    return followerCount;
  }

  public QUser setFollowerCount(int followerCount) {
    this.followerCount = followerCount;
    return this;
  }

  public QUser setFollowingCount(int followingCount) {
    this.followingCount = followingCount;
    return this;
  }

  public int getFollowingCount() {
    return followingCount;
  }

  public int getPhotoCount() {
    return photoCount;
  }

  public QUser setPhotoCount(int photoCount) {
    this.photoCount = photoCount;
    return this;
  }

  public int getLikeCount() {
    return this.likeCount;
  }

  public QUser setLikeCount(int count) {
    this.likeCount = count;
    return this;
  }

  public int getPublicPhotoCount() {
    return this.publicPhotoCount;
  }

  public QUser setPublicPhotoCount(int count) {
    this.publicPhotoCount = count;
    return this;
  }

  public int getPrivatePhotoCount() {
    return this.privatePhotoCount;
  }

  public QUser setPrivatePhotoCount(int count) {
    this.privatePhotoCount = count;
    return this;
  }

  public int getViewCount() {
    return this.viewCount;
  }

  public QUser setViewCount(int count) {
    this.viewCount = count;
    return this;
  }

  public int getShareCount() {
    return this.shareCount;
  }

  public QUser setShareCount(int count) {
    this.shareCount = count;
    return this;
  }

  public String getBannerText() {
    return this.bannerText;
  }

  public CDNUrl[] getBannerUrls() {
    return this.bannerUrls;
  }

  public boolean canMessage() {
    // The user's own setting only applies when the advanced privacy preference is on; otherwise
    // messaging is always allowed. The same holds for the comment, share and forward checks below.
    return this.messageEnabled || !PreferenceStore.isAllowAdvPrivateOption();
  }

  public boolean canComment() {
    return this.commentEnabled || !PreferenceStore.isAllowAdvPrivateOption();
  }

  public boolean canShare() {
    return this.shareEnabled || !PreferenceStore.isAllowAdvPrivateOption();
  }

  public final boolean canForward() {
    return this.forwardEnabled || !PreferenceStore.isAllowAdvPrivateOption();
  }

  public QUser setMessageEnabled(boolean enabled) {
    this.messageEnabled = enabled;
    return this;
  }

  public QUser setCommentEnabled(boolean enabled) {
    this.commentEnabled = enabled;
    return this;
  }

  public QUser setShareEnabled(boolean enabled) {
    this.shareEnabled = enabled;
    return this;
  }

  public final String getDisplayLabel() {
    String label;

    // For name "Ann" and id "42", type 0 gives "Ann(O42)", type 1 gives "Ann(42)", and any other
    // type gives just "42".
    switch (this.displayType) {
      case 0:
        label = getUserName() + "(O" + getUserId() + ")";
        break;
      case 1:
        label = getUserName() + "(" + getUserId() + ")";
        break;
      case 2:
        label = getUserId();
        break;
      case 3:
        label = getUserId();
        break;
      default:
        label = getUserId();
    }

    return label;
  }

  public final int getGenderBadgeRes() {
    String gender = getGender();
    int resId;
    // Only "M" and "F" select a gendered badge; "U", null or any other value gets the secret
    // badge.
    if ("M".equals(gender)) {
      resId = AppResources.Drawable2.profile_avatar_genderbadge_male;
    } else {
      if ("F".equals(gender)) {
        resId = AppResources.Drawable2.profile_avatar_genderbadge_female;
      } else {
        resId = AppResources.Drawable2.profile_avatar_genderbadge_secret;
      }
    }
    return resId;
  }

  public final QUser setOriginalName(String name) {
    this.originalName = name == null ? "" : name;
    return this;
  }

  public final String getVerifiedReason() {
    return this.verifiedDetail == null ? "" : this.verifiedDetail.reason;
  }

  public final boolean isVerified() {
    // Verification types 2 and 3 both count, but only type 3 passes isBlueVerified.
    return (this.verifiedDetail != null) && ((this.verifiedDetail.type == 2)
        || (this.verifiedDetail.type == 3));
  }

  /**
   * Type 3 is shown with the blue badge.
   */
  public final boolean isBlueVerified() {
    return this.verifiedDetail != null && this.verifiedDetail.type == 3;
  }

  @Override public boolean equals(Object o) {
    // Id, name and gender must all match, and hashCode uses only the id, so equal users share a
    // hash.
    return (o instanceof QUser) && getUserId().equals(((QUser) o).getUserId()) && getUserName()
        .equals(((QUser) o).getUserName()) && getGender().equals(((QUser) o).getGender());
  }

  /**
   * From the id alone, so users that equals matches hash alike.
   */
  @Override public int hashCode() {
    return this.userId == null ? 0 : this.userId.hashCode();
  }

  @Override
  public final boolean equalsBase(Object o) {
    return super.equals(o);
  }

  public final void deleteUserMessages()
      throws Exception {
    // Blocks until the first result arrives and throws any request error to the caller.
    MainApplication.getApiService().deleteUserMessages(getUserId()).blockingFirst();
  }

  public final JSONObject toJson() {
    JSONObject jsonObject = null;
    try {
      // Serialized by Gson and then parsed back, so the JSON keys follow Gson's view of the
      // fields. A parse failure is printed and null is returned.
      jsonObject = new JSONObject(GsonUtil.ResponseParser.toJson(this));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  public static String toJsonArray(Collection<QUser> users) throws JSONException {
    JSONArray jArray = new JSONArray();
    // Null users are skipped, and each remaining user becomes one element of the array in
    // iteration order.
    for (QUser s : users) {
      if (s != null) {
        jArray.put(s.toJson());
      }
    }
    return jArray.toString();
  }
}
