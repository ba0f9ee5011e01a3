package com.velbeno.gifshow.events;

import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

/**
 * Posted when a sticker was picked in the editor.
 */
public class StickerSelectEvent {
    public AdvModel model;
}
