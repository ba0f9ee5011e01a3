package com.velbeno.gifshow.tag.view;

import android.view.View;

import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.tag.activity.TagDescriptionActivity;

/**
 * Opens the description screen for the tag detail captured at creation.
 */
public final class TagDetailHeaderView$3 implements View.OnClickListener {
    final TagDetailHeaderView headerView;
    final TagDetailItem item;

    public TagDetailHeaderView$3(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
        this.headerView = tagDetailHeaderView;
        this.item = tagDetailItem;
    }

    @Override
    public final void onClick(View v) {
        TagDescriptionActivity.start(v.getContext(), this.item);
    }
}
