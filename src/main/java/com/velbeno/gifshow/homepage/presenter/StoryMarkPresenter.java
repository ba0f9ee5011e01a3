/*
 * Shows a story badge on the item view for the current user's own public posts with a positive
 * creation time, and removes it otherwise. The ImageView is created on first need, kept across
 * binds, and added back after it was removed. Its position depends on whether the image_mark badge
 * that SubjectPresenter adds for image posts is present. The item view must be a ViewGroup whose
 * children take RelativeLayout params.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;

public final class StoryMarkPresenter extends Presenter {
    private ImageView storyMark;

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        // TextUtils.equals is null-safe, and treats two null ids as equal.
        if (TextUtils.equals(MainApplication.currentUser.getUserId(), qPhoto.getUserId()) && qPhoto.isPublic() && qPhoto.entity.created > 0) {
            if (this.storyMark == null) {
                this.storyMark = new ImageView(getContext());
                this.storyMark.setId(Id.story_mark);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                // Both margins are 5 dp converted to pixels.
                layoutParams.rightMargin = DisplayUtils.dp2px(MainApplication.getInstance(), 5.0f);
                layoutParams.topMargin = DisplayUtils.dp2px(MainApplication.getInstance(), 5.0f);
                this.storyMark.setLayoutParams(layoutParams);
                ((ViewGroup) this.view).addView(this.storyMark, layoutParams);
            } else if (this.storyMark.getParent() == null) {
                ((ViewGroup) this.view).addView(this.storyMark, this.storyMark.getLayoutParams());
            }
            // The same params persist across binds, so all three rules are cleared first (a
            // subject of 0 removes a rule). 0 is LEFT_OF, 11 ALIGN_PARENT_RIGHT and 10
            // ALIGN_PARENT_TOP; a stale LEFT_OF would otherwise clash with the parent alignment.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.storyMark.getLayoutParams();
            layoutParams2.addRule(0, 0);
            layoutParams2.addRule(11, 0);
            layoutParams2.addRule(10, 0);
            // Sits left of the image mark when one is shown, else in the top right corner
            if (((QPhoto) this.model).isImage()) {
                layoutParams2.addRule(0, Id.image_mark);
            } else {
                layoutParams2.addRule(11);
                layoutParams2.addRule(10);
            }
            this.storyMark.setImageResource(Drawable2.tag_icon_48h);
        } else if (this.storyMark != null) {
            ((ViewGroup) this.view).removeView(this.storyMark);
        }
    }
}
