package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.TagDetailItem;

/**
 * Posted after a tag was edited.
 */
public class TagChangedEvent {
    public final TagDetailItem tagItem;

    public TagChangedEvent(TagDetailItem tagItem) {
        this.tagItem = tagItem;
    }
}
