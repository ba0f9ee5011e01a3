/*
 * Groups small holders for the detail player: an icon with a badge count, a wrapped PlayInfo, a
 * labelled checkable entry, and a time range. Four further classes have no members, so only their
 * type tells them apart.
 */
package com.velbeno.gifshow.detail.player;

import android.graphics.drawable.Drawable;

import com.velbeno.gifshow.model.PlayInfo;

public interface DetailModels {

    final class IconInfo {
        Drawable icon;
        int badgeCount;
    }

    final class PhotoHolder {
        public PlayInfo photo;

        public PhotoHolder(PlayInfo photoModel) {
            this.photo = photoModel;
        }
    }

    final class Placeholder {}

    final class Spacer {}

    final class Marker {}

    /**
     * Read by WatchTimePresenter, which treats start as the current position and end as the total
     * length.
     */
    final class TimeRange {
        long start;
        long end;
    }

    final class LabelInfo {
        String label;
        String description;
        boolean checked;

        public LabelInfo(String label, String description, boolean checked) {
            this.label = label;
            this.description = description;
            this.checked = checked;
        }
    }

    final class Sentinel {}
}
