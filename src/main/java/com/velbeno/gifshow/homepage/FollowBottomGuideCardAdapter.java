/*
 * Shows a list of bottom guide cards, each with an icon, a title, detail text and a button, and
 * turns a tap on the button into a logged click plus a jump to a matching screen. The adapter
 * gives every item the same inflated card layout and a presenter holding one
 * FollowGuideCardPresenter. That child presenter binds its views once in onCreate. On each onBind
 * it copies the card's fields into those views and attaches a click listener that hands the card
 * to onCardClicked, which picks the target screen by the card type.
 */
package com.velbeno.gifshow.homepage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.activity.ContactsListActivity;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.activity.UserInfoEditActivity;
import com.velbeno.gifshow.model.BottomGuideCard;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.ViewUtils;

public final class FollowBottomGuideCardAdapter extends BaseRecyclerAdapter<BottomGuideCard> {
    @Override
    protected final Presenter<BottomGuideCard> createPresenter(int viewType) {
        // The view type is ignored, so every item gets the same presenter tree with a single card
        // presenter child.
        Presenter<BottomGuideCard> presenter = new Presenter<>();
        presenter.addPresenter(0, new FollowGuideCardPresenter());
        return presenter;
    }

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return ViewUtils.inflate(parent, AppResources.Layout2.list_item_follow_bottom_guide_card);
    }

    /**
     * The four view fields stay null until onCreate binds them, so onBind must not run before it.
     */
    public static class FollowGuideCardPresenter extends Presenter {
        @BindView(com.kwai.intl.R.id.user_guide)
        TextView mCardBtn;
        @BindView(com.kwai.intl.R.id.item_notify)
        ImageView mCardIcon;
        @BindView(com.kwai.intl.R.id.radio_area)
        TextView mCardName;
        @BindView(com.kwai.intl.R.id.guide_layout)
        TextView mCardPrompt;

        // Logs the click and opens the screen that matches the card type.
        private void onCardClicked(BottomGuideCard model, View v) {
            // Types 0 to 3 each build an element package named for the card, report one click on
            // the tapped view, then start a screen from the host activity. Any other type does
            // nothing, not even logging. For example, type 2 logs guide_card_phone and opens the
            // phone binding screen.
            switch (model.mCardType) {
                case 0:
                    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                    elementPackage.type = 1;
                    elementPackage.name = "guide_card_qq";
                    // The package is attached to the view before the click is reported on that
                    // same view.
                    MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
                    PlatformFriendsActivity.start(getHostActivity(), StartupResponse.FriendSource.QQ);
                    return;
                case 1:
                    ClientEvent.ElementPackage elementPackage2 = new ClientEvent.ElementPackage();
                    elementPackage2.type = 1;
                    elementPackage2.name = "guide_card_contacts";
                    MainApplication.getLogManager().setElementPackage(v, elementPackage2).reportClick(v, 1);
                    getHostActivity().startActivity(new Intent(getHostActivity(), ContactsListActivity.class));
                    return;
                case 2:
                    ClientEvent.ElementPackage elementPackage3 = new ClientEvent.ElementPackage();
                    elementPackage3.type = 1;
                    elementPackage3.name = "guide_card_phone";
                    MainApplication.getLogManager().setElementPackage(v, elementPackage3).reportClick(v, 1);
                    getHostActivity().startActivity(new BindPhoneActivity.IntentBuilder(getHostActivity()).build());
                    return;
                case 3:
                    ClientEvent.ElementPackage elementPackage4 = new ClientEvent.ElementPackage();
                    elementPackage4.type = 1;
                    elementPackage4.name = "guide_card_avatar";
                    MainApplication.getLogManager().setElementPackage(v, elementPackage4).reportClick(v, 1);
                    getHostActivity().startActivity(new Intent(getHostActivity(), UserInfoEditActivity.class));
                    return;
                default:
                    return;
            }
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // Binding runs once per presenter, after the base setup, and fills the four view
            // fields that onBind relies on.
            ButterKnife.bind(this, this.view);
        }

        @Override
        protected final void onBind(Object extra, Object caller) {
            final BottomGuideCard model = (BottomGuideCard) extra;
            this.mCardIcon.setImageResource(model.mIconResId);
            this.mCardName.setText(model.mTitle);
            this.mCardPrompt.setText(model.mDetail);
            this.mCardBtn.setText(model.mBtnTitle);
            // A fresh listener replaces the previous one on each bind, so a recycled row always
            // acts on the card it currently shows.
            this.mCardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onCardClicked(model, view);
                }
            });
        }
    }
}
