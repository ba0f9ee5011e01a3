/*
 * Plain Java-serializable record of a previous screen's user, photo, index, tags and live-stream
 * flag.
 */
package com.velbeno.gifshow.entity;

import java.io.Serializable;

public class QPreInfo
  implements Serializable {
  public String mPreUserId;
  public String mPrePhotoId;
  public int mPrePhotoIndex;
  public String mPreLLSId;
  public String mPreExpTag;
  public boolean mLiveStream;
  private static final long serialVersionUID = -1565979438927581964L;
}
