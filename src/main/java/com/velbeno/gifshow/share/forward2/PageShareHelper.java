/*
 * Entry point for page sharing: static factories build a PageShareModel for a tag, music, magic
 * face or location, and showShareDialog shows the platform grid and routes the chosen platform to
 * one of three flows. Copy link goes through CopyLinkCallback. Other platforms render a photo's
 * cover through CoverImageShareTask when a photo is given, or otherwise load model.coverUrl into
 * BitmapShareCallback. Each factory builds its link from WebUrls.SHARE_TAG_URL, a query that
 * identifies the page, and optional user and photo ids from buildUserAndPhotoParams, and returns
 * null when building throws.
 */
package com.velbeno.gifshow.share.forward2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.share.forward.SharePlatformDialog;
import com.velbeno.gifshow.share.forward.SharePlatformFragment;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.gifshow.share.misc.SharePlatformIds;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.image.ImageLoader;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class PageShareHelper {
  /**
   * At least one of model or photo is needed. A logged-out user is sent to login, and the dialog
   * is reopened by calling this method again, which repeats the login check, only when the result
   * arrives with request code 513 and RESULT_OK.
   */
  public static void showShareDialog(final GifshowActivity activity,
                                     final PageShareModel model,
                                     final QPhoto photo,
                                     final ShareTypeListener shareTypeListener,
                                     final ShareTarget.ShareListener shareListener) {
    // With both null there is nothing to share, so an error toast is shown and no listener is
    // called.
    if (model == null && photo == null) {
      ToastUtil.alert(MainApplication.getInstance().getString(R.string.share_err));
      return ;
    }

    if (!MainApplication.currentUser.isLoggedIn()) {
      QCurrentUser.requireLogin(0, activity, new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // reopen the dialog once login has succeeded
          if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
            showShareDialog(activity, model, photo, shareTypeListener, shareListener);
          }
        }
      });
    } else {
      // Items are requested for the current locale's platform ids and the ShareResultListener
      // type; Copy link and More are appended after them.
      List<SharePlatformGridItem> list = SharePlatformUtils.getPlatformItemsOfType(activity,
          SharePlatformIds.getPlatformIdsForLocale(), ShareResultListener.class);

      list.add(new SharePlatformGridItem(R.drawable.share_btn_copylink, R.string.copylink,
          R.id.platform_id_copylink));
      // Inserting at list.size() appends, so More is always the last cell, right after Copy link.
      list.add(list.size(), new SharePlatformGridItem(R.drawable.share_btn_more, R.string.more,
          R.id.platform_id_more));

      SharePlatformDialog dialog = new SharePlatformDialog();
      dialog.setItems(list);
      dialog.listener = new SharePlatformFragment.OnPlatformClickListener() {
        @Override
        public final void onPlatformClick(SharePlatformGridItem item, int position) {
          if (item == null) {
            return ;
          }

          // A numeric share type is reported for the clicked platform before any sharing starts.
          // For example, Facebook gives 8 and Copy link gives 23, and platforms not listed here,
          // including More, give 0.
          if (shareTypeListener != null) {
            if (item.mPlatformId == R.id.platform_id_bbm) {
              shareTypeListener.onShareType(20);
            } else if (item.mPlatformId == R.id.platform_id_facebook) {
              shareTypeListener.onShareType(8);
            } else if (item.mPlatformId == R.id.platform_id_wechat_timeline) {
              shareTypeListener.onShareType(3);
            } else if (item.mPlatformId == R.id.platform_id_wechat_friend) {
              shareTypeListener.onShareType(5);
            } else if (item.mPlatformId == R.id.platform_id_tencent_qqzone) {
              shareTypeListener.onShareType(4);
            } else if (item.mPlatformId == R.id.platform_id_tencent_qq) {
              shareTypeListener.onShareType(6);
            } else if (item.mPlatformId == R.id.platform_id_sina_weibo) {
              shareTypeListener.onShareType(7);
            } else if (item.mPlatformId == R.id.platform_id_twitter) {
              shareTypeListener.onShareType(9);
            } else if (item.mPlatformId == R.id.platform_id_whatsapp) {
              shareTypeListener.onShareType(10);
            } else if (item.mPlatformId == R.id.platform_id_kakaotalk) {
              shareTypeListener.onShareType(14);
            } else if (item.mPlatformId == R.id.platform_id_kik) {
              shareTypeListener.onShareType(15);
            } else if (item.mPlatformId == R.id.platform_id_vk) {
              shareTypeListener.onShareType(17);
            } else if (item.mPlatformId == R.id.platform_id_viber) {
              shareTypeListener.onShareType(18);
            } else if (item.mPlatformId == R.id.platform_id_line) {
              shareTypeListener.onShareType(19);
            } else if (item.mPlatformId == R.id.platform_id_copylink) {
              shareTypeListener.onShareType(23);
            } else if (item.mPlatformId == R.id.platform_id_messenger) {
              shareTypeListener.onShareType(11);
            } else {
              shareTypeListener.onShareType(0);
            }
          }

          // Copy link needs the model's URL; without a model, a copy-link click falls through to
          // the branches below, which return early because model is null.
          if (item.mPlatformId == R.id.platform_id_copylink && model != null) {
            SharePlatformUtils.fetchShortUrl(model.url, new CopyLinkCallback(activity, model.url));

          } else {
            if (photo != null) {
              ShareTarget platformHandler = SharePlatforms.createPlatformHandler(
                  item.mPlatformId, activity);
              // A missing model, or a handler that is missing or does not implement
              // ShareResultListener, ends the click silently without calling shareListener.
              if (model == null || platformHandler == null || !(platformHandler instanceof ShareResultListener)) {
                return ;
              }

              // BitmapShareCallback writes to this same file name. The activity is passed twice,
              // once as the task's host and once as the activity checked for finishing.
              File imageFile = new File(MainApplication.filesDir, "imageForPageShare.jpg");
              new CoverImageShareTask(activity, imageFile, shareListener,
                  platformHandler, model, activity)
                  .execute(new QPhoto[] { photo });

            } else {
              ShareTarget platformHandler = SharePlatforms.createPlatformHandler(item.mPlatformId, activity);
              if (model == null || platformHandler == null || !(platformHandler instanceof ShareResultListener)) {
                return ;
              }
              // Without a photo, the cover comes from the model's URL through the image pipeline,
              // and BitmapShareCallback saves it and shares it.
              ImageLoader.load(
                  ImageRequestBuilder.newBuilderWithSource(Uri.parse(model.coverUrl)).build(),
                  new BitmapShareCallback(model, platformHandler, shareListener));
            }
          }
        }
      };

      dialog.show(activity.getSupportFragmentManager(),"share");
    }
  }

  /**
   * For a non-null item, an empty tag falls back to item.tag.name and the topic title is used; a
   * null item uses the plain tag title and the default detail text. The tag is URL-encoded, so a
   * tag of "cat dance" with rich set to true gives ?tagName=cat+dance&rich=true before the id
   * parameters. A null tag with a null item makes the encoder throw, and any exception yields
   * null.
   */
  public static PageShareModel createTagShareModel(String coverUrl, String tag, boolean rich, List<QPhoto> photos, TagDetailItem item) {
    PageShareModel model = null;
    try {
      model = new PageShareModel();
      model.authorName = MainApplication.currentUser.getUserName();
      model.coverUrl = coverUrl;
      if (item != null) {
        String faceTitle = tag;
        if (item.tag != null) {
          faceTitle = item.tag.name;
        }
        if (StringUtils.isEmpty(tag)) {
          tag = faceTitle;
        }
        model.caption = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_topic_title, "#" + tag + "#");
        model.url = WebUrls.SHARE_TAG_URL + "?tagName=" + URLEncoder.encode(tag, "utf-8") + "&rich=" + rich;
        model.url += buildUserAndPhotoParams(photos);

        String detailDescription = null;
        if (item.tag != null) {
          detailDescription = item.tag.description;
        }
        // An empty or missing tag description falls back to the default detail string.
        if (StringUtils.isEmpty(detailDescription)) {
          detailDescription = StringUtils.getString(MainApplication.getInstance(),
              R.string.tag_share_default_detail);
        }
        model.description = detailDescription;
      } else {
        model.caption = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_tag_title, "#" + tag + "#");
        model.url = WebUrls.SHARE_TAG_URL + "?tagName=" + URLEncoder.encode(tag, "utf-8") + "&rich=" + rich;
        model.url += buildUserAndPhotoParams(photos);
        model.description = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_default_detail);
      }
    } catch (Exception e) {
      e.printStackTrace();
      model = null;
    }

    return model;
  }

  /**
   * musicId is appended without URL encoding, unlike the tag and face names. A null music or
   * musicType throws inside the try and yields null.
   */
  public static PageShareModel createMusicShareModel(Music music, String title, String musicId, MusicType musicType, List<QPhoto> photos) {
    PageShareModel model = null;
    try {
      model = new PageShareModel();
      model.authorName = MainApplication.currentUser.getUserName();
      model.coverUrl = music.avatarUrl;
      model.caption = StringUtils.getString(MainApplication.getInstance(),
          R.string.tag_share_music_title, "#" + title + "#");
      model.url = WebUrls.SHARE_TAG_URL + "?musicId=" + musicId + "&musicType=" + musicType.mValue;
      model.url += buildUserAndPhotoParams(photos);
      model.description = StringUtils.getString(MainApplication.getInstance(),
          R.string.tag_share_music_detail);
    } catch (Exception e) {
      e.printStackTrace();
      model = null;
    }

    return model;
  }

  /**
   * A null face returns null without building anything. The face name is URL-encoded, and no photo
   * ids are added because the list passed on is null.
   */
  public static PageShareModel createMagicFaceShareModel(MagicEmoji.MagicFace face) {
    PageShareModel pageShareModel = null;
    if (face != null) {
      try {
        PageShareModel model = new PageShareModel();
        model.authorName = MainApplication.currentUser.getUserName();
        model.coverUrl = face.imagePath;
        model.caption = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_magic_title, "#" + face.faceName + "#");
        model.url = WebUrls.SHARE_TAG_URL +
            "?magicFaceId=" + face.faceId +
            "&magicName=" + URLEncoder.encode(face.faceName, "utf-8");
        model.url += buildUserAndPhotoParams((List<QPhoto>) null);
        model.description = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_magic_detail);
        pageShareModel = model;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return pageShareModel;
  }

  /**
   * Wraps the location title in the plain tag caption and identifies the place only by poiId; a
   * null location gives null.
   */
  public static PageShareModel createLocationShareModel(String coverUrl, LocationResponse.Location location) {
    PageShareModel pageShareModel = null;
    if (location != null) {
      try {
        PageShareModel model = new PageShareModel();
        model.authorName = MainApplication.currentUser.getUserName();
        model.coverUrl = coverUrl;
        model.caption = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_tag_title, "#" + location.title + "#");
        model.url = WebUrls.SHARE_TAG_URL +
            "?poiId=" + location.id;
        model.url += buildUserAndPhotoParams((List<QPhoto>) null);
        model.description = StringUtils.getString(MainApplication.getInstance(),
            R.string.tag_share_default_detail);
        pageShareModel = model;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return pageShareModel;
  }

  /**
   * A null or empty list gives an empty string. Otherwise ids are joined with "-", skipping null
   * photos and photos whose entity has no user. Two photos by users 11 and 12 with photo ids 101
   * and 102 give &userIds=11-12&photoIds=101-102, and if every photo is skipped the result is
   * &userIds=&photoIds=.
   */
  private static String buildUserAndPhotoParams(List<QPhoto> photos) {
    String param = "";
    if (!CollectionUtils.isEmpty(photos)) {
      String userIds = "";
      String photoIds = "";
      for (int i = 0; i < photos.size(); i++) {
        if (photos.get(i) != null && photos.get(i).entity.user != null) {
          userIds += (!userIds.isEmpty() ? "-" : "") + photos.get(i).getUserId();
          photoIds += (!photoIds.isEmpty() ? "-" : "") + photos.get(i).entity.photoId;
        }
      }
      param = "&userIds=" + userIds + "&photoIds=" + photoIds;
    }
    return param;
  }

  /**
   * Receives the numeric share type chosen in showShareDialog's click handler, before the share
   * runs.
   */
  public interface ShareTypeListener {
    void onShareType(int type);
  }

}
