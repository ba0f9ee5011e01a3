/*
 * Pairs a bubble list view with an abstract presenter typed to it. The view takes a click listener
 * and the bubble configs to show. TextBubbleListPresenter sets the listener before the bubbles.
 */
package com.velbeno.gifshow.mvp.contract;

import com.velbeno.gifshow.activity.preview.TextBubbleAdapter;
import com.velbeno.gifshow.mvp.base.MvpView;
import com.velbeno.gifshow.mvp.presenter.BasePresenter;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;

import java.util.List;

public interface TextBubbleContract {

    interface TextBubbleView extends MvpView {

        void setOnItemClickListener(TextBubbleAdapter.OnBubbleClickListener listener);

        void setBubbles(List<TextBubbleConfig> bubbles);
    }

    abstract class TextBubblePresenter extends BasePresenter<TextBubbleView> {

    }
}
