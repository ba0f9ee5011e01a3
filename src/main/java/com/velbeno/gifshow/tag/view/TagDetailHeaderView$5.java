package com.velbeno.gifshow.tag.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.util.IntentResolver;
import com.velbeno.utility.StringUtils;

public final class TagDetailHeaderView$5 implements View.OnClickListener {
    final TagDetailHeaderView headerView;
    final TagDetailItem item;

    public TagDetailHeaderView$5(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
        this.headerView = tagDetailHeaderView;
        this.item = tagDetailItem;
    }

    @Override
    public final void onClick(View v) {
        // Works like the first listener but starts the activity from the header's own context, so
        // no HomeActivity instance is needed.
        if (!StringUtils.isEmpty(this.item.meta.schemaUrl)) {
            Intent intent = IntentResolver.resolveIntent(this.headerView.getContext(), Uri.parse(this.item.meta.schemaUrl), false);
            if (intent != null) {
                this.headerView.getContext().startActivity(intent);
            }
        }
    }
}
