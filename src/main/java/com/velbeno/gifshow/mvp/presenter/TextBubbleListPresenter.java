/*
 * Drives the text bubble list from a TextBubbleManager. Attaching loads the head configs, selects
 * the first, installs a click listener and shows the list. A click on an enabled "more" item swaps
 * in the full selectable list and posts a click event with no bubble and position 3. A click on
 * any other enabled item moves that bubble to the front and posts it with its position. Detaching
 * saves the manager's order.
 */
package com.velbeno.gifshow.mvp.presenter;

import android.view.View;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.preview.TextBubbleAdapter;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;
import com.velbeno.gifshow.events.TextBubbleClickEvent;
import com.velbeno.gifshow.mvp.contract.TextBubbleContract;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public final class TextBubbleListPresenter extends TextBubbleContract.TextBubblePresenter {

    List<TextBubbleConfig> bubbleConfigs = new ArrayList<>();
    public TextBubbleManager bubbleHelper = new TextBubbleManager(false);
    private TextBubbleConfig selectedConfig;

    @Override
    public void attachView(final TextBubbleContract.TextBubbleView view) {
        super.attachView(view);
        bubbleConfigs = bubbleHelper.getHeadConfigs();
        // The head list must hold at least one config, since get(0) throws on an empty list.
        selectedConfig = bubbleConfigs.get(0);
        view.setOnItemClickListener(new TextBubbleAdapter.OnBubbleClickListener() {
            @Override
            public void onClick(View itemView, TextBubbleConfig bubble, int position) {
                if (itemView.findViewById(R.id.image_view).isEnabled()) {
                    if (bubble.imageResId == R.drawable.edit_btn_more) {
                        bubbleConfigs = bubbleHelper.getSelectableConfigs();
                        mView.setBubbles(bubbleConfigs);
                        EventBus.getDefault().post(new TextBubbleClickEvent(null, 3));
                        return;
                    }

                    bubbleHelper.moveToFront(bubble);
                    EventBus.getDefault().post(new TextBubbleClickEvent(bubble, position));
                }
            }
        });
        view.setBubbles(bubbleConfigs);
    }

    @Override
    public void detachView() {
        bubbleHelper.saveOrder();
        super.detachView();
    }
}
