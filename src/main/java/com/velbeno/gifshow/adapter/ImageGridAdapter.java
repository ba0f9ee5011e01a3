/*
 * Shows each frame of a VideoBuffer as a checkable thumbnail in a grid. The constructor fixes one
 * thumbnail size and sizes checked to the frame count. getView decodes a frame only when the
 * recycled cell last showed a different position, then calls updateItemView to draw the checked
 * overlay. Because getView skips cells already showing their position, a change to checked shows
 * on such a cell only when updateItemView is called for it.
 */
package com.velbeno.gifshow.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import android.widget.BaseAdapter;
import com.velbeno.utility.drawable.RecyclableDrawable;

public final class ImageGridAdapter extends BaseAdapter {
    private VideoBuffer buffer;
    private int width;
    private int height;
    /**
     * One flag per frame, indexed by position, all false at construction.
     */
    public boolean[] checked;

    public ImageGridAdapter(VideoBuffer buffer) {
        this.buffer = buffer;
        this.width = this.buffer.getWidth();
        this.height = this.buffer.getHeight();
        // Scale thumbnails down so the longer side is at most 160 px.
        if (this.width > 160 || this.height > 160) {
            if (this.width > this.height) {
                this.width = 160;
                // Aspect ratio is kept with integer division: a 640x480 buffer gives 160x120, and
                // a 100x300 buffer takes the other branch and gives 53x160.
                this.height = this.width * this.buffer.getHeight() / this.buffer.getWidth();
            } else {
                this.height = 160;
                this.width = this.height * this.buffer.getWidth() / this.buffer.getHeight();
            }
        }
        // Sized once from the frame count at construction.
        this.checked = new boolean[this.buffer.getFrameCount()];
    }

    @Override
    public final Object getItem(int position) {
        // Unlike getView, this allocates a bitmap at the buffer's full size on every call; it
        // returns null when readFrame reports failure.
        Bitmap frame = Bitmap.createBitmap(
                this.buffer.getWidth(), this.buffer.getHeight(), Bitmap.Config.ARGB_8888);
        if (this.buffer.readFrame(position, frame)) {
            return frame;
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    public final void updateItemView(int index, View v) {
        ImageView photo = (ImageView) v.findViewById(AppResources.Id.photo);
        TextView checkView = (TextView) v.findViewById(AppResources.Id.checked);
        // A selected cell gets the overlay tint and a blank, visible check badge.
        if (this.checked[index]) {
            photo.setColorFilter(
                    v.getResources().getColor(AppResources.ColorRes.local_selected_overlay_color));
            checkView.setBackgroundResource(AppResources.Drawable2.list_choose_selected);
            checkView.setText("");
            checkView.setVisibility(View.VISIBLE);
            return;
        }
        photo.setColorFilter(null);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        checkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final int getCount() {
        return this.buffer.getFrameCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    AppResources.Layout2.list_item_checkable_square_image, parent, false);
            // Hidden once at inflation; recycled views keep it hidden.
            convertView.findViewById(AppResources.Id.name).setVisibility(View.INVISIBLE);
        }
        // The tag holds the position whose frame the cell's bitmap already contains, so a match
        // skips decoding.
        Object tag = convertView.getTag(AppResources.Id.image_editor);
        if (tag == null || ((Integer) tag).intValue() != position) {
            ImageView photo = (ImageView) convertView.findViewById(AppResources.Id.photo);
            Drawable drawable = photo.getDrawable();
            if (drawable instanceof RecyclableDrawable) {
                // The existing bitmap is overwritten in place; invalidate is needed because the
                // drawable object itself does not change.
                this.buffer.readFrame(position, ((RecyclableDrawable) drawable).getBitmap());
                photo.invalidate();
            } else {
                // The first bind of a cell allocates a bitmap of the thumbnail size.
                Bitmap frame = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                this.buffer.readFrame(position, frame);
                photo.setImageDrawable(new RecyclableDrawable(frame));
            }
            convertView.setTag(AppResources.Id.image_editor, Integer.valueOf(position));
            updateItemView(position, convertView);
        }
        return convertView;
    }
}
