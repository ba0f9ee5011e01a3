/*
 * View that receives a list of AdvModel entries to show.
 */
package com.velbeno.gifshow.mvp.base;

import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

import java.util.List;

public interface AdvEffectListView extends MvpView {

    void showEffects(List<AdvModel> models);
}
