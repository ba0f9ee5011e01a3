/*
 * Lists share tags through ViewHolderAdapter, with each row showing the tag's name. Only the first
 * row shows the header divider. Ids come from TagItem.hashCode, so tags with equal hashes share an
 * id.
 */
package com.velbeno.gifshow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.util.ViewHolder;

public final class ShareTagAdapter extends ViewHolderAdapter<TagItem> {
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        TagItem item = getItem(position);
        return item == null ? (long) position : (long) item.hashCode();
    }

    @Override
    public final ViewHolder createViewHolder(int position, ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).
                inflate(AppResources.Layout2.list_item_share_tag, parent, false);
        // Records the position the row was created for; it is not updated when the row is later
        // rebound to another position.
        root.setTag(AppResources.Id.tag_view_position, Integer.valueOf(position));
        return new ViewHolder(root);
    }

    @Override
    public final void bindViewHolder(int position, ViewHolder viewHolder) {
        TagItem tag = getItem(position);
        // For a null item the text stays as the row last had it.
        if (tag != null) {
            ((TextView) viewHolder.findView(AppResources.Id.tag_text)).setText(tag.name);
        }
        // The divider is set on both branches because rows are recycled across positions.
        if (position == 0) {
            viewHolder.findView(AppResources.Id.header_divider).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(AppResources.Id.header_divider).setVisibility(View.GONE);
        }
    }
}
