/*
 * Fills a photo row with up to three representative works of a RecommendUser, hiding each image
 * slot that has no photo. A click opens the photo or the live stream and logs the click. Each slot
 * loads a small thumbnail through a Fresco controller that shows the first available request, over
 * a color placeholder. The presenter registers with EventBus in onCreate and unregisters in
 * onDestroy. In between, onEventMainThread copies the like state and account type from an updated
 * photo onto matching works of the bound user.
 */
package com.velbeno.gifshow.search.user;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.imagepipeline.request.ImageRequest;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.PhotoUpdatedEvent;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.StringUtils;

import java.util.List;

public class SearchRecommendUserPhotoPresenter extends Presenter {

  @BindView(com.kwai.intl.R.id.card_prompt)
  KwaiImageView mPhoto1View;
  @BindView(com.kwai.intl.R.id.card_name)
  KwaiImageView mPhoto2View;
  @BindView(com.kwai.intl.R.id.vip_badge)
  KwaiImageView mPhoto3View;

  @Override
  protected final void bind(Object model, Object caller) {
    RecommendUser u = (RecommendUser) model;
    if (null != u) {
      // Slots 0 to 2 map to indexes of mRepresentativeWorks, so a user with two works shows two
      // images and a hidden third slot.
      bindPhoto(mPhoto1View, u, 0);
      bindPhoto(mPhoto2View, u, 1);
      bindPhoto(mPhoto3View, u, 2);
    }
  }

  @Override
  protected final void onCreate() {
    super.onCreate();
    ButterKnife.bind(this, view);
    // Registration is checked first because greenrobot EventBus throws when the same subscriber
    // registers twice.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
  }

  @Override
  protected final void onDestroy() {
    super.onDestroy();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  private void bindPhoto(KwaiImageView kwaiImageView, RecommendUser user, int position) {
    final QPhoto photo = getRepresentativePhoto(user.mRepresentativeWorks, position);
    if (null == photo) {
      kwaiImageView.setVisibility(View.GONE);
    } else {
      kwaiImageView.setVisibility(View.VISIBLE);
      CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
      builder.imageSource = ImageSource.FEED_COVER;
      builder.extra = photo.entity.extra;
      builder.photoId = photo.entity.photoId;
      CoverImage coverImage = builder.setPhoto(photo).build();
      // With an empty request array the controller is set to null, so only the placeholder color
      // shows.
      ImageRequest[] requests = ImageRequestFactory.createThumbRequests(photo, PhotoImageSize.SMALL);
      kwaiImageView.setPlaceHolderImage(new ColorDrawable(photo.extraInt));
      // The builder receives the view's current controller as the old one, so rebinding a recycled
      // row can reuse it.
      kwaiImageView.setController(
          requests.length > 0
              ? ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
              ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
                  com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setCallerContext(coverImage))
                  .setOldController(kwaiImageView.getController()))
                  .setFirstAvailableImageRequests(requests))
              .build() : null
      );
    }
    kwaiImageView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        PhotoAdUtils.onPhotoClick(photo);
        // Live streams go to the live plugin with request code 1025 and the host page index; other
        // photos open the detail activity.
        if (photo.isLiveStream()) {
          PluginFactory.getPlugin(LivePlugin.class)
              .startLivePlayActivityForResult(getHostActivity(),
                  photo, null,
                  1025,
                  getHostFragment().getPageIndex());
        } else {
          // Scales the first slot's measured height by the photo's aspect ratio: 200 px for a
          // 720x1280 photo gives 200*1280/720 = 355 with integer division. A zero width or height
          // keeps 200.
          int height = mPhoto1View.getMeasuredHeight();
          if (photo.getWidth() > 0 && photo.getHeight() > 0) {
            height = height * photo.getHeight() / photo.getWidth();
          }
          PhotoDetailActivity.PhotoDetailParam p = new PhotoDetailActivity.PhotoDetailParam(getHostActivity(), photo);
          p.anchorView = kwaiImageView;
          p.anchorX = height;
          p.anchorY = height;
          PhotoDetailActivity.launchForResult(p);
        }
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.expTag = StringUtils.nullToEmpty(photoPackage.expTag);
        photoPackage.authorId = Long.valueOf(photo.getUserId());
        // A live stream is logged with type 2 and its stream id; any other photo with type 1 and
        // its photo id.
        if (photo.isLiveStream()) {
          photoPackage.type = 2;
          photoPackage.identity = photo.entity.liveStreamId;
        } else {
          photoPackage.type = 1;
          photoPackage.identity = photo.entity.photoId;
        }
        photoPackage.llsid = Long.toString(photo.entity.llsid);
        // The index is the slot, 0 to 2, in which the photo was shown.
        photoPackage.index = position;
        ClientEvent.ElementPackage ep = new ClientEvent.ElementPackage();
        ep.name = "search_photo_click";
        ep.type = 1;
        ep.action = 805;
        ClientContent.ContentPackage cp = new ClientContent.ContentPackage();
        cp.photoPackage = photoPackage;
        MainApplication.getLogManager().reportClickWithType(1, ep, cp);
      }
    });
  }

  public void onEventMainThread(PhotoUpdatedEvent event) {
    if (event != null && event.photo != null) {
      // The loop re-reads the bound model on every step and does nothing when the user has no
      // works.
      for (int position = 0; ((RecommendUser) model).mRepresentativeWorks != null
          && position < ((RecommendUser) model).mRepresentativeWorks.size(); position++) {
        QPhoto currentPhoto = getRepresentativePhoto(((RecommendUser) model).mRepresentativeWorks, position);
        // The account type is copied to every work by the same user, while the like state goes
        // only to the work equal to the event photo.
        if (event.photo.entity.user.equals(currentPhoto.entity.user)) {
          currentPhoto.entity.user.accountType = event.photo.entity.user.accountType;
        }
        if (event.photo.equals(currentPhoto)) {
          currentPhoto.setLiked(event.photo.isLiked());
        }
      }
    }
  }

  private static QPhoto getRepresentativePhoto(List<QPhoto> photoList, int position) {
    // Returns null for a null list or an index past its end; bindPhoto hides the slot in that
    // case.
    return photoList != null && photoList.size() > position ? photoList.get(position) : null;
  }
}
