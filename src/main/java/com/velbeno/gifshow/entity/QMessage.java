/*
 * Holds one direct message, filled either by Gson from the server's JSON keys or by the
 * constructor, and sends its own delete and send requests through the application's API service.
 * Both network methods block the calling thread until the first result arrives and rethrow any
 * error. After a successful send, the id, timestamp and content are replaced with the server's
 * copy and status is 0. After a failure, status is 2 and the message keeps its local values.
 */
package com.velbeno.gifshow.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.SendMessageResponse;
import com.velbeno.retrofit.model.ApiResponse;

import java.io.Serializable;

public class QMessage implements Serializable{
  @SerializedName("id")
  public String mId;
  @SerializedName("from_id")
  public String mFromId;
  @SerializedName("from_name")
  public String mFromName;
  @SerializedName("to_id")
  public String mToId;
  @SerializedName("to_name")
  public String mToName;
  @SerializedName("timestamp")
  public long mCreated;
  @SerializedName("content")
  public String mContent;
  @SerializedName("status")
  public int mStatus = 0;
  @SerializedName("photo_id")
  public String mPhotoId;
  @SerializedName("livestream_id")
  public String mLiveStreamId;
  @SerializedName("informed_user_id")
  public String mInformedUserId;
  @SerializedName("urlEnabled")
  public boolean mUrlEnabled;
  private static final long serialVersionUID = 6125092791749301184L;

  /**
   * Status always starts at 0 here, and the id may be only a local value until send replaces it.
   */
  public QMessage(String id, String fromId, String fromName, String toId, String toName,
      String content, long created, String photoId, String liveStreamId, String informedUserId) {
    mId = id;
    mFromId = fromId;
    mFromName = fromName;
    mToId = toId;
    mToName = toName;
    mCreated = created;
    mContent = content;
    mStatus = 0;
    mPhotoId = photoId;
    mLiveStreamId = liveStreamId;
    mInformedUserId = informedUserId;
  }

  public String getId() {
    return mId;
  }

  public String getFromId() {
    return mFromId;
  }

  public String getFromName() {
    return mFromName;
  }

  public String getToId() {
    return mToId;
  }

  public String getToName() {
    return mToName;
  }

  public long created() {
    return mCreated;
  }

  public String getContent() {
    return mContent;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setStatus(int status) {
    mStatus = status;
  }

  public boolean isUrlEnabled() {
    return mUrlEnabled;
  }

  public void delete()
    throws Exception {
    // blockingFirst waits for the first emitted result and throws any stream error to the caller.
    MainApplication.getApiService().deleteMessage(mId, mFromId, mToId).blockingFirst();
  }

  public void send(boolean sliceShow)
    throws Exception {
    try {
      // Empty photo, live-stream and informed-user ids are sent as null, not as empty strings. The
      // sliceShow flag travels as 1 or 0.
      ApiResponse<SendMessageResponse> resp = MainApplication.getApiService().sendMessage(mToId,
          mContent, sliceShow ? 1 : 0, TextUtils.isEmpty(mPhotoId) ? null : mPhotoId,
          TextUtils.isEmpty(mLiveStreamId) ? null : mLiveStreamId,
          TextUtils.isEmpty(mInformedUserId) ? null : mInformedUserId).blockingFirst();
      // A failure here, including a missing body, is caught below like a network error.
      SendMessageResponse msg = resp.body;
      mId = msg.mMessage.mId;
      mCreated = msg.mMessage.mCreated;
      mContent = msg.mMessage.mContent;
      setStatus(0);
    } catch (Exception e) {
      // Status 2 is set before rethrowing, so the caller sees the error and the message shows as
      // failed.
      setStatus(2);
      throw e;
    }
  }
}
