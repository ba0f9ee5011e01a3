/*
 * Binds a comment's author avatar into a KwaiImageView and makes it open the author's profile on
 * click. The view first gets a gender-based placeholder, then a Fresco controller that loads the
 * first available avatar request, tagged with a comment-avatar CoverImage as caller context and
 * reusing the view's old controller. The click opens the profile except when the photo's type is 2
 * and the commenter is the photo's owner. A comment with no user is given an empty QUser so both
 * steps still have an author to read.
 */
package com.velbeno.gifshow.detail.comment.action;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.GenderAvatarResolver;

public final class CommentAvatarPresenter extends Presenter {

    QPhoto photo;

    public CommentAvatarPresenter(QPhoto photo) {
        this.photo = photo;
    }

    @Override
    protected final void onBind(Object data, Object callerContext) {
        final QComment comment = (QComment) data;
        if (comment != null) {
            final QUser author;
            if (comment.user == null) {
                // An empty placeholder user lets the gender and user id lookups below run for a
                // comment without an author.
                author = new QUser("", "", "", "", null);
            } else {
                author = comment.user;
            }
            KwaiImageView galleryView = (KwaiImageView) this.view;
            galleryView.setPlaceHolderImage(GenderAvatarResolver.getAvatarResId(author.getGender()));
            CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
            builder.imageSource = ImageSource.COMMENT_AVATAR;
            CoverImage coverImage = builder.build();
            ImageRequest[] requests = ImageRequestFactory.createAvatarRequests(author, HeadImageSize.MIDDLE);
            // With no avatar requests the controller is null, so the view is cleared of any
            // previously bound image and shows only the placeholder.
            AbstractDraweeController controller = requests.length > 0
                    ? Fresco.newDraweeControllerBuilder().setCallerContext(coverImage)
                    .setOldController(galleryView.getController())
                    .setFirstAvailableImageRequests(requests).build()
                    : null;
            galleryView.setController(controller);
            galleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photo.type != 2 || !TextUtils.equals(author.getUserId(), photo.getUserId())) {
                        GifshowActivity gifshowActivity = getHostActivity();
                        // statTag is set only for the duration of ProfileActivity.start and
                        // cleared right after, so it tags just this navigation.
                        gifshowActivity.statTag = String.format("c_%s_%s_avatar", comment.commentId, author.getUserId());
                        ProfileActivity.start(getHostActivity(), author);
                        gifshowActivity.statTag = null;
                    }
                }
            });
            // The parent bind runs only for a non-null comment; a null comment leaves the view
            // untouched.
            super.onBind(data, callerContext);
        }
    }

}
