package com.velbeno.gifshow.events;

import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

import java.util.List;

/**
 * Posted when the list of editor effects changed.
 */
public class AdvModelChangedEvent {
    public List<AdvModel> data;
}
