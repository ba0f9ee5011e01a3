/*
 * Contract for the editing plugin, obtained through PluginFactory, together with the string keys
 * and source labels that callers and the implementation share for intent extras and results. The
 * filter methods pass around an opaque Object handle: getFilter produces it and the other filter
 * methods read it. When no implementation is registered, the factory's proxy makes these methods
 * return null, zero or false.
 */
package com.velbeno.gifshow.plugin.impl.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

import java.io.Serializable;
import java.util.List;

public interface EditPlugin extends PluginAvailability {

  String SOURCE_CAMERA = "camera";
  String SOURCE_PHOTO_MOVIE = "photo";
  String SOURCE_MY_ALBUM = "edit";
  String SOURCE_JOINT = "joint";
  String SOURCE_APP = "app";
  String SOURCE_PHOTO = "import";
  String SOURCE_VIDEO_CLIP = "video";

  /**
   * Shares the value "VIDEO" with INTENT_DATA_VIDEO, so both names read and write the same extra.
   */
  String INPUT_VIDEO_PATH = "VIDEO";
  String VIDEO_MAKE_SESSION_ID = "video_make_session_id";
  String ENCODE_CONFIG_ID = "encode_config_id";
  /**
   * Same value as INTENT_DATA_VIDEO_PRODUCE_TIME, so the two constants work interchangeably as
   * keys.
   */
  String VIDEO_PRODUCE_TIME = "video_produce_time";
  String INTENT_DATA_SOURCE = "SOURCE";
  String INTENT_DATA_VIDEO = "VIDEO";
  String INTENT_DATA_CLIP_SOURCE_VIDEO = "clip_source_video";
  String INTENT_DATA_ROTATION = "ROTATION";
  String INTENT_DATA_DELAY = "DELAY";
  String INTENT_DATA_VIDEO_CONTEXT = "VIDEO_CONTEXT";
  String INTENT_DATA_VIDEO_PRODUCE_TIME = "video_produce_time";
  String INTENT_DATA_AUDIO = "AUDIO";
  String INTENT_DATA_BUFFER = "BUFFER";
  String INTENT_DATA_START_PREVIEW_ACTIVITY_TIME = "START_PREVIEW_ACTIVITY_TIME";
  String ADV_EDITOR_TIME = "adv_editor_time";
  String INTENT_DATA_USE_LAST_FRAME_AS_COVER = "USE_LAST_FRAME_AS_COVER";

  /** Beautify.*/
  String BEAUTIFY_ENABLED = "beautify_enabled";

  String ATLAS_INFO = "atlas_info";
  String ATLAS_COUNT = "ATLAS_COUNT";
  String PHOTOS = "PHOTOS";
  String PHOTOS_CROP_ID = "photoCropId";
  String BROADCAST_THUMBNAIL_BUILD = "com.velbeno.broadcast.thumbnail.build";
  String LONG_PICTURE_COUNT = "LONG_PICTURE_COUNT";
  String CLIP_DURATION_LIMIT = "CLIP_DURATION_LIMIT";
  String HAS_SAME_PHOTOS = "HAS_SAME_PHOTOS";

  String NEED_FINISH_PREVIEW = "need_finish_preview";

  String ENABLE_UPLOAD_ATLAS = "ENABLE_UPLOAD_ATLAS";

  String INTENT_SINGLE_PICTURE = "single_picture";
  String INTENT_SOURCE_VIDEO_INFO = "sourceVideoInfo";
  String SINGLE_PICTURE_INFO = "single_picture_info";
  int PHOTO_DURATION = 2000;
  String PROJECT_ID = "PROJECT_ID";
  String RESULT_FINISH_RECORD = "finish_record";

  String ALL_FRAME_TEXTS = "all_frame_text";
  String FIRST_FRAME_TEXT = "first_frame_text";
  String ADV_TEXT_BUBBLE_DETAILS = "adv_editor_text_bubble_details";
  String MAGIC_EMOJI = "magic_emoji";
  String CLIP_DURATION = "clip_duration";
  String CLIP_VIDEO_START = "clip_video_start";
  String CLIP_VIDEO_END = "clip_video_end";
  String FAST_MUSIC = "fast_music";
  String FILTER = "filter";
  String FAST_VIDEO_SUFFIX = ".fast.mp4";

  /** Plugin APIs.*/
  Intent buildClipIntent(Context context);
  Intent buildEditIntent(Context context);
  /**
   * Returns the opaque handle that getFilterResources, getFilterName, getColorFilterType and
   * isBeautyFilter accept; on the fallback proxy it is null.
   */
  Object getFilter(String name);
  int getFilterId(String filterName);
  String[] getFilterResources(Object filter);
  List<String[]> getAllFilterResources();
  Bitmap getBitmap(double position, int drawingWidth, int drawingHeight, Dismissible dismissible);
  String getFilterName(Object filter);
  int getColorFilterType(Object filter);
  boolean isBeautyFilter(Object filter);

  /**
   * Serializable description of a source video: the path is fixed at construction, while rotation,
   * duration, file length and dimensions are public mutable fields that stay zero until set.
   */
  class SourceVideoInfo implements Serializable {
    /** video path.*/
    public final String mSourcePath;
    /**
     * An explicit serialVersionUID keeps serialized instances readable across compatible field
     * changes; changing the value makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    public int mRotationDegree;
    public double mSourceDuration;
    public long mSourceFileLength;
    public int mSourceVideoHeight;
    public int mSourceVideoWidth;

    public SourceVideoInfo(String sourcePath) {
      mSourcePath = sourcePath;
    }
  }
}
