package com.velbeno.gifshow.v3.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.v3.event.FilterEffectEvent;
import com.velbeno.gifshow.v3.event.TimeEffectEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The effect editor's list of effects. A time effect is chosen by a tap and stays selected; a
 * filter effect lasts while it is held down. Undo sits in its own container, enabled while there
 * are filter effects to take back.
 */
public final class AdvEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum EffectAdapterType {
        TimeEffect, FilterEffect
    }

    public static final class AdvEffect {

        /**
         * Each effect's name, its colour on the timeline, whether it is a time effect, the name
         * it is logged by and the engine's parameter for a visual effect.
         */
        public enum AdvEffectType {
            None(R.string.none, Color.TRANSPARENT, false, "none", 0),
            Reverse(R.string.effect_reverse, Color.parseColor("#CCF1805D"), true, "reverse", 0),
            Repeat(R.string.effect_repeat, Color.parseColor("#CC5DB4F1"), true, "repeat", 0),
            Slow(R.string.effect_slow, Color.parseColor("#CC8F5DF1"), true, "slow", 0),
            Undo(R.string.effect_undo, Color.TRANSPARENT, false, "undo", 0);

            public final int mTitle;
            public final int mEffectColor;
            public final boolean mIsTimelineEffect;
            public final String mLogName;
            public final int mVisualEffectParam;

            AdvEffectType(int title, int effectColor, boolean isTimelineEffect, String logName, int visualEffectParam) {
                mTitle = title;
                mEffectColor = effectColor;
                mIsTimelineEffect = isTimelineEffect;
                mLogName = logName;
                mVisualEffectParam = visualEffectParam;
            }
        }

        public final AdvEffectType type;

        public AdvEffect(AdvEffectType type) {
            this.type = type;
        }
    }

    public final List<AdvEffect> effects = new ArrayList<>();
    /**
     * The undo control of filter effects, when there is one.
     */
    public View container;
    public boolean enabled;
    private final int paddingLeft;
    private final EffectAdapterType type;
    private final boolean singleSelect;
    private final AdvEffect undo;
    private int selectedIndex = -1;

    public AdvEffectAdapter(int paddingLeft, EffectAdapterType type, boolean singleSelect, AdvEffect.AdvEffectType undoType) {
        this.paddingLeft = paddingLeft;
        this.type = type;
        this.singleSelect = singleSelect;
        if (type == EffectAdapterType.TimeEffect) {
            effects.add(new AdvEffect(AdvEffect.AdvEffectType.None));
            effects.add(new AdvEffect(AdvEffect.AdvEffectType.Reverse));
            effects.add(new AdvEffect(AdvEffect.AdvEffectType.Repeat));
            effects.add(new AdvEffect(AdvEffect.AdvEffectType.Slow));
        }
        undo = undoType == null ? null : new AdvEffect(undoType);
    }

    /**
     * Whether there are filter effects; undo works only then.
     */
    public void setHasEffects(boolean hasEffects) {
        enabled = hasEffects;
        if (container != null) {
            container.setEnabled(hasEffects);
            if (undo != null) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enabled) {
                            EventBus.getDefault().post(new TimeEffectEvent(undo, true));
                        }
                    }
                });
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setPadding(paddingLeft, paddingLeft / 2, paddingLeft, paddingLeft / 2);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AdvEffect effect = effects.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(effect.type.mTitle);
        view.setSelected(singleSelect && position == selectedIndex);
        view.setBackgroundColor(singleSelect && position == selectedIndex ? Color.parseColor("#66FFFFFF") : Color.TRANSPARENT);
        if (type == EffectAdapterType.TimeEffect) {
            view.setOnTouchListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(holder.getAdapterPosition());
                    EventBus.getDefault().post(new TimeEffectEvent(effect, true));
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setPressed(true);
                            EventBus.getDefault().post(new FilterEffectEvent(effect, true));
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setPressed(false);
                            EventBus.getDefault().post(new FilterEffectEvent(effect, false));
                            return true;
                        default:
                            return true;
                    }
                }
            });
        }
    }
}
