package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.TagItem;

/**
 * Posted after a tag was edited.
 */
public class TagChangedEvent {
    public final TagItem tagItem;

    public TagChangedEvent(TagItem tagItem) {
        this.tagItem = tagItem;
    }
}
