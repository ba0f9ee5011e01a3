package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.TagDetailItem;

/**
 * Posted when the detail of a tag was loaded again.
 */
public class TagDetailUpdatedEvent {
    public final TagDetailItem tagDetail;

    public TagDetailUpdatedEvent(TagDetailItem tagDetail) {
        this.tagDetail = tagDetail;
    }
}
