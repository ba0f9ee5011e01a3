/*
 * Gson model for one recommended tag: its kind, its name and id, a photo count, and sample photos.
 * It is also Java-serializable.
 */
package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendTagItem
  implements Serializable {
  @SerializedName("type")
  public TagType mType;
  /**
   * Gson maps the JSON strings "MMU_TAG" and "TEXT_TAG" to these constants by name; an unknown
   * string leaves mType null.
   */
  public static enum TagType {
    MMU_TAG,  TEXT_TAG;
  }

  @SerializedName("tag")
  public TagDescribeItem mTagItem;
  @SerializedName("photoCount")
  public int mCount;
  @SerializedName("photos")
  public List<QPhoto> mPhotoList;
  private static final long serialVersionUID = -3317331090557395647L;

  /**
   * Name, numeric id and rich flag of the tag, nested under the "tag" key.
   */
  public static class TagDescribeItem
    implements Serializable {
    @SerializedName("name")
    public String mName;
    @SerializedName("id")
    public long mId;
    @SerializedName("rich")
    public boolean mRich;
    private static final long serialVersionUID = 6047520547327570233L;
  }
}
