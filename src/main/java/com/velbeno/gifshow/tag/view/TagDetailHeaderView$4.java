package com.velbeno.gifshow.tag.view;

import android.view.View;

import com.velbeno.gifshow.activity.PicViewActivity;
import com.velbeno.gifshow.entity.TagDetailItem;

public final class TagDetailHeaderView$4 implements View.OnClickListener {
    final TagDetailHeaderView headerView;
    final TagDetailItem item;

    public TagDetailHeaderView$4(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
        this.headerView = tagDetailHeaderView;
        this.item = tagDetailItem;
    }

    @Override
    public final void onClick(View v) {
        // meta.images must hold at least one entry. Only the first image is opened.
        PicViewActivity.launchPicView(v.getContext(), this.item.meta.images.get(0).url);
    }
}
