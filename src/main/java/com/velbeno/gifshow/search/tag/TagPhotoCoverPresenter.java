package com.velbeno.gifshow.search.tag;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;

/**
 * Square cover of a recommended tag's photo, three to a row.
 */
public final class TagPhotoCoverPresenter extends Presenter<TagRecommendItem> {
    private int itemWidth;

    @Override
    protected final void onCreate() {
        super.onCreate();
        // three columns separated by two grid spaces
        this.itemWidth = (DisplayUtils.getScreenWidth(getContext())
                - getResources().getDimensionPixelSize(R.dimen.profile_grid_space) * 2) / 3;
    }

    @Override
    protected final void onBind(TagRecommendItem item, Object callerContext) {
        KwaiImageView coverView = findViewById(R.id.player);
        coverView.getLayoutParams().height = this.itemWidth;
        coverView.bindPhoto(item.mPhoto, PhotoImageSize.MIDDLE);
    }
}
