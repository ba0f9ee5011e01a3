/*
 * Builds the feedback row of the settings list: a model with icon, title and divider, plus a
 * lazily built presenter that opens the feedback web page on click. The presenter shows a dot
 * state on the entry text taken from the notify manager's new-feedback messages. It keeps that
 * state current by subscribing to notification events on the event bus between its create and
 * destroy callbacks. A click also dismisses the pending new-feedback notification and logs the
 * click.
 */
package com.velbeno.gifshow.settings.entries;

import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.notify.NotifyEvent;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.TextDotIndicator;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;

import de.greenrobot.event.EventBus;

public final class FeedbackItem implements SettingEntry {

    protected PresenterBase<CheckUpgradeModel> adapter;

    protected CheckUpgradeModel model = new CheckUpgradeModel();

    @Override
	public final Object getModel() {
        return model;
    }

    public FeedbackItem(GifshowActivity activity) {
        this.model.iconRes = R.drawable.setting_icon_feedback_normal;
        this.model.title = activity.getString(R.string.setting_feedback);        
        this.model.dividerRes = R.drawable.line_vertical_divider_50;
    }

    @Override
	public final PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // The adapter is built once and cached, and later calls return it unchanged even when
        // given another fragment, so the click handler keeps using the first fragment passed in.
        if (null == this.adapter) {
            this.adapter = new PresenterBase<CheckUpgradeModel>();
            this.adapter.add(0, new TextEntryBinder());
            this.adapter.add(0, new FeedbackPresenter(fragment));
        }
        return this.adapter;
    }

    @Override
	public final int getDescriptionResId() {
        return R.layout.settings_module_entry_desc;
    }

    public final class FeedbackPresenter extends PresenterBase {

        BaseRecyclerFragment fragment;

        /**
         * Builds the web intent from the feedback URL, tags it with a page URI and starts it, then
         * clears the new-feedback notification and logs the click under the fragment's page name.
         */
        private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FeedbackPresenter.this.fragment.getActivity();
                WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(
                        FeedbackPresenter.this.fragment.getActivity(), WebViewUrls.buildUrl(WebUrls.FEEDBACK_URL, 1));  
                builder.pageUri = "ks://feedback";
                FeedbackPresenter.this.fragment.getActivity().startActivity(builder.build());
                NotifyManager.getInstance().dismiss(NotifyType.NEW_FEEDBACK);
                LogDispatcher.logClick(FeedbackPresenter.this.fragment.getPageName(), "feedback");
            }
        };

        @Override
		protected final void onBind(Object model, Object callerContext) {
            super.onBind((CheckUpgradeModel) model, callerContext);
            view.setOnClickListener(this.feedbackClickListener);
            // Sets the dot state on each bind from the notify manager: 1 while a new-feedback
            // message is pending, otherwise 2.
            if (NotifyManager.getInstance().hasMessage(NotifyType.NEW_FEEDBACK)) {
                TextDotIndicator.setDotIndicator((TextView) findView(R.id.entry_text), 1);
            } else {
                TextDotIndicator.setDotIndicator((TextView) findView(R.id.entry_text), 2);
            }
        }

        public FeedbackPresenter(BaseRecyclerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
		protected final void onCreate() {
            super.onCreate();
            // The check keeps a repeated create from registering twice; without registration,
            // onEventMainThread never receives notification events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public final void onEventMainThread(NotifyEvent event) {
            // Only new-feedback events that carry a message are handled, and the event's action
            // value is passed straight through as the indicator state.
            if (event != null && event.message != null && event.message.type == NotifyType.NEW_FEEDBACK) {
                TextDotIndicator.setDotIndicator((TextView) findView(R.id.entry_text), event.action);
            }
        }

        @Override
		protected final void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate, so a destroyed presenter stops updating its
            // view.
            EventBus.getDefault().unregister(this);
        }

    }

}
