/*
 * Binds a tag icon view for a photo item. The icon shows only on the current user's own public
 * photos that have a positive sortTags value and are not hidden. Each failed check sets the view
 * to GONE, so a recycled view never keeps a stale icon.
 */
package com.velbeno.gifshow.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.recycler.Presenter;

public final class ProfileTagPresenter extends Presenter {
    private final int displayType;

    @Override
    protected final void onBind(Object o, Object callerContext) {
        QPhoto qPhoto = (QPhoto) o;
        // Photos by other users always hide the tag, before any tag data is read.
        if (!TextUtils.equals(MainApplication.currentUser.getId(), qPhoto.getUserId())) {
            this.view.setVisibility(View.GONE);
            return;
        }
        long sortTags = qPhoto.entity.sortTags;
        // A sortTags value of zero or below counts as no tag.
        if (!qPhoto.isPublic() || sortTags <= 0) {
            this.view.setVisibility(View.GONE);
        } else if (this.displayType == 3 && qPhoto.entity.author != null
                && qPhoto.entity.author.type == 4 && !qPhoto.entity.author.isPublic) {
            this.view.setVisibility(View.GONE);
        } else if (qPhoto.entity.hidden) {
            this.view.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.VISIBLE);
            System.currentTimeMillis();
            long created = qPhoto.created;
            long created2 = qPhoto.created;
            // On the experiment path the view must be a KwaiImageView. Otherwise any ImageView
            // works.
            if (ExperimentConfig.isTagIconEnabled()) {
                ((KwaiImageView) this.view).getHierarchy().setOverlayImage(0, getResources()
                        .getDrawable(AppResources.Drawable.tag_icon_48h));
            } else {
                ((ImageView) this.view).setImageResource(AppResources.Drawable.tag_icon_48h);
            }
        }
    }

    public ProfileTagPresenter() {
        this.displayType = -1;
    }
}
