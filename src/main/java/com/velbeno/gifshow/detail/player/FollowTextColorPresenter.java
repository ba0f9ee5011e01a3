/*
 * Colors the follow label with the PhotoActionBarFollowTextColor attribute of the current theme's
 * PhotoTheme.
 */
package com.velbeno.gifshow.detail.player;

import android.content.res.TypedArray;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StyleableResources;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

final class FollowTextColorPresenter extends BasePhotoPresenter {
    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
        // The color falls back to 0, fully transparent, when the theme leaves it unset. The
        // TypedArray is recycled right after reading, as Android requires.
        TypedArray attributes = this.view.getContext().getTheme().obtainStyledAttributes(StyleableResources.PhotoTheme);
        int color = attributes.getColor(StyleableResources.PhotoTheme_PhotoActionBarFollowTextColor, 0);
        attributes.recycle();
        ((TextView) findView(Id.follow_text)).setTextColor(color);
    }
}
