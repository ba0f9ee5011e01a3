/*
 * Binds a feed item's author avatar into a KwaiImageView. With style 0 the view is hidden and its
 * controller dropped; otherwise it is shown with a gender-based placeholder and a Fresco
 * controller pointed at the user's avatar URLs. The style is fixed at construction, so one
 * instance either always hides or always loads. Items whose user is null leave the view untouched,
 * keeping whatever it showed before.
 */
package com.velbeno.gifshow.homepage.presenter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.CoverImage.CoverImageBuilder;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.recycler.Presenter;

public final class AvatarPresenter extends Presenter {
    /**
     * Zero selects the hidden mode; any other value loads the avatar.
     */
    private final int style;

    public AvatarPresenter(int style) {
        this.style = style;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QUser qUser = ((QPhoto) model).entity.user;
        if (qUser != null) {
            KwaiImageView kwaiImageView = (KwaiImageView) this.view;
            if (this.style == 0) {
                kwaiImageView.setVisibility(8);
                // Dropping the controller as well as hiding (8 is GONE) lets the recycled view
                // release the image it held.
                kwaiImageView.setController(null);
                return;
            }
            if (kwaiImageView.getVisibility() != 0) {
                kwaiImageView.setVisibility(0);
            }
            String gender = qUser.getGender();
            // "M" and "F" pick their own placeholders; null or any other value falls back to the
            // neutral one, since equals is called on the literal.
            int placeholderRes = "M".equals(gender) ? Drawable2.detail_avatar_male : "F".equals(gender) ? Drawable2.detail_avatar_famale : Drawable2.detail_avatar_secret;
            kwaiImageView.setPlaceHolderImage(placeholderRes);
            CoverImageBuilder coverImageBuilder = new CoverImageBuilder();
            coverImageBuilder.imageSource = ImageSource.FEED_AVATAR;
            CoverImage coverImage = coverImageBuilder.build();
            QUser qUser2 = ((QPhoto) model).entity.user;
            HeadImageSize headImageSize = HeadImageSize.SMALL;
            // The same SMALL head size sets the cache key and all three size arguments of the
            // requests below.
            String buildAvatarKey = ImageRequestFactory.buildAvatarKey(ImageRequestFactory.toUrlList(qUser2.getAvatars()), qUser2.getAvatar(), headImageSize);
            // Public-type users go to Fresco's small image cache, all others to the default cache.
            ImageRequest.CacheChoice cacheChoice = qUser2.isPublicType() ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT;
            String avatar = qUser2.getAvatar();
            // Fresco tries these requests in order and shows the first available one. Passing the
            // old controller lets it be reused when the view is rebound.
            ImageRequest[] requests = ImageRequestFactory.buildRequests(qUser2.getAvatars(), avatar, buildAvatarKey, Priority.MEDIUM, cacheChoice, headImageSize.getSize(), headImageSize.getSize(), headImageSize.getSize());
            // No controller when there is nothing to load
            kwaiImageView.setController(requests.length > 0
                    ? Fresco.newDraweeControllerBuilder().setCallerContext(coverImage).setOldController(kwaiImageView.getController()).setFirstAvailableImageRequests(requests).build()
                    : null);
        }
    }
}
