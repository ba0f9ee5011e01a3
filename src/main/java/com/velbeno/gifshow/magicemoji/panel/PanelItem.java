/*
 * Panel entry that adds a filter list, title, type, selection state and click handling to
 * EffectSettings.
 */
package com.velbeno.gifshow.magicemoji.panel;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;

import java.util.List;

public interface PanelItem extends EffectSettings {
    List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> getItems();

    String getTitle();

    int getType();

    boolean isSelected();

    void onClick();
}
