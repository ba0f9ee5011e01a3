package com.velbeno.gifshow.tag.view;

import android.view.View;

import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.tag.activity.TagEditActivity;

/**
 * Opens the edit screen for the tag detail this listener was created with.
 */
public final class TagDetailHeaderView$2 implements View.OnClickListener {
    final TagDetailHeaderView headerView;
    final TagDetailItem item;

    public TagDetailHeaderView$2(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
        this.headerView = tagDetailHeaderView;
        this.item = tagDetailItem;
    }

    @Override
    public final void onClick(View view) {
        TagEditActivity.start(view.getContext(), this.item);
    }
}
