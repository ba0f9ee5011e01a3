package com.velbeno.gifshow.events;

import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;

/**
 * Posted when a text bubble was picked; a null bubble stands for the "more" item.
 */
public class TextBubbleClickEvent {
    public final TextBubbleConfig bubble;
    public final int position;

    public TextBubbleClickEvent(TextBubbleConfig bubble, int position) {
        this.bubble = bubble;
        this.position = position;
    }
}
