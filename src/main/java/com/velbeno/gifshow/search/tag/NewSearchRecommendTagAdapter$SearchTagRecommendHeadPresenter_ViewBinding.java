/*
 * Looks up the head row's root, title and count views in the inflated row and stores them into the
 * presenter's fields, then clears them on unbind. Each lookup is required, so a layout missing one
 * of these ids fails at construction with the quoted field name in the message.
 */
package com.velbeno.gifshow.search.tag;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class NewSearchRecommendTagAdapter$SearchTagRecommendHeadPresenter_ViewBinding implements Unbinder {
    private NewSearchRecommendTagAdapter.SearchTagRecommendHeadPresenter target;

    public NewSearchRecommendTagAdapter$SearchTagRecommendHeadPresenter_ViewBinding(NewSearchRecommendTagAdapter.SearchTagRecommendHeadPresenter target, View source) {
        this.target = target;
        target.mItem = Utils.findRequiredView(source, AppResources.Id.item_root, "field 'mItem'");
        target.mHeadTitleTv = Utils.findRequiredViewAsType(source, AppResources.Id.tag_head_tv, "field 'mHeadTitleTv'", TextView.class);
        target.mHeadCountTv = Utils.findRequiredViewAsType(source, AppResources.Id.tag_photo_count, "field 'mHeadCountTv'", TextView.class);
    }

    /**
     * Unbinding works only once: a second call finds target already null and throws. The first
     * call nulls the fields so the presenter no longer holds the row's views.
     */
    @Override
    public void unbind() {
        NewSearchRecommendTagAdapter.SearchTagRecommendHeadPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mItem = null;
        target.mHeadTitleTv = null;
        target.mHeadCountTv = null;
    }
}
