/*
 * Binds the views of an EffectEditorV3Fragment from a source view and wires its two tab buttons to
 * the fragment's click handlers. The constructor looks up ten views, casting the two buttons to
 * RadioButton. It keeps the button views in its own fields so that unbind can detach their
 * listeners later. unbind clears every injected field and both listeners, and throws if it is
 * called a second time.
 */
package com.velbeno.gifshow.v3.previewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;

public class EffectEditorV3Fragment_ViewBinding implements Unbinder {
    private EffectEditorV3Fragment target;

    /**
     * Kept only so unbind can remove the click listeners set on the two buttons.
     */
    private View filterEffectView;
    private View timeEffectView;

    public EffectEditorV3Fragment_ViewBinding(final EffectEditorV3Fragment target, View source) {
        this.target = target;

        target.mFilterEffectRecyclerView = Utils.findRequiredViewAsType(source, AppResources.id.filter_effect_recyclerview, "field 'mFilterEffectRecyclerView'", RecyclerView.class);
        target.mTimeEffectRecyclerView = Utils.findRequiredViewAsType(source, AppResources.id.time_effect_recyclerview, "field 'mTimeEffectRecyclerView'", RecyclerView.class);
        target.mTimelineCoreView = Utils.findRequiredViewAsType(source, AppResources.id.qrange_core_view, "field 'mTimelineCoreView'", TimelineCoreView.class);
        target.mTabIndicator = Utils.findRequiredView(source, AppResources.id.tab_indicator, "field 'mTabIndicator'");
        View filterEffectBtnView = Utils.findRequiredView(source, AppResources.id.filter_effect_btn, "field 'mFilterEffectBtn' and method 'onFilterEffectClicked'");
        // castView checks that the found view really is a RadioButton before it is assigned.
        target.mFilterEffectBtn = Utils.castView(filterEffectBtnView, AppResources.id.filter_effect_btn, "field 'mFilterEffectBtn'", RadioButton.class);
        filterEffectView = filterEffectBtnView;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling
        // doClick, which forwards to onFilterEffectClicked.
        filterEffectBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFilterEffectClicked();
            }
        });
        View timeEffectBtnView = Utils.findRequiredView(source, AppResources.id.time_effect_btn, "field 'mTimeEffectBtn' and method 'onTimelineEffectClicked'");
        target.mTimeEffectBtn = Utils.castView(timeEffectBtnView, AppResources.id.time_effect_btn, "field 'mTimeEffectBtn'", RadioButton.class);
        timeEffectView = timeEffectBtnView;
        // Same debounced wiring, forwarding to onTimelineEffectClicked.
        timeEffectBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTimelineEffectClicked();
            }
        });
        target.mUnfoContainer = Utils.findRequiredView(source, AppResources.id.undo_container, "field 'mUnfoContainer'");
        target.mTimeEffectContainer = Utils.findRequiredView(source, AppResources.id.time_effect_container, "field 'mTimeEffectContainer'");
        target.mFilterEffectContainer = Utils.findRequiredView(source, AppResources.id.filter_effect_container, "field 'mFilterEffectContainer'");
        target.mOpLayout = Utils.findRequiredView(source, AppResources.id.op_layout, "field 'mOpLayout'");
    }

    /**
     * Clears target first, so a second call throws IllegalStateException; then it nulls every
     * field and detaches both button listeners.
     */
    @Override
    public void unbind() {
        EffectEditorV3Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFilterEffectRecyclerView = null;
        target.mTimeEffectRecyclerView = null;
        target.mTimelineCoreView = null;
        target.mTabIndicator = null;
        target.mFilterEffectBtn = null;
        target.mTimeEffectBtn = null;
        target.mUnfoContainer = null;
        target.mTimeEffectContainer = null;
        target.mFilterEffectContainer = null;
        target.mOpLayout = null;

        // The anonymous listeners capture target, so removing them stops the buttons from holding
        // the fragment after unbinding.
        filterEffectView.setOnClickListener(null);
        filterEffectView = null;
        timeEffectView.setOnClickListener(null);
        timeEffectView = null;
    }
}
