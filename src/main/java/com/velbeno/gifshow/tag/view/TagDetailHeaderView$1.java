package com.velbeno.gifshow.tag.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.util.IntentResolver;
import com.velbeno.utility.StringUtils;

public final class TagDetailHeaderView$1 implements View.OnClickListener {
    final TagDetailHeaderView headerView;
    final TagDetailItem item;

    public TagDetailHeaderView$1(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
        this.headerView = tagDetailHeaderView;
        this.item = tagDetailItem;
    }

    /**
     * Opens the schema URL through HomeActivity. Nothing happens when there is no HomeActivity
     * instance or the URL is empty. item.meta must be non-null.
     */
    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = HomeActivity.getInstance();
        if (homeActivity != null && !StringUtils.isEmpty(this.item.meta.schemaUrl)) {
            Intent intent = IntentResolver.resolveIntent(homeActivity, Uri.parse(this.item.meta.schemaUrl), false);
            // A null intent means the URL could not be resolved, and the click is ignored.
            if (intent != null) {
                homeActivity.startActivity(intent);
            }
        }
    }
}
