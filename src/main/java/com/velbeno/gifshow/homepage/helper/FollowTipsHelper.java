/*
 * Manages the follow feed's empty state and its end-of-list footer for a recycler fragment.
 * ensureView lazily inflates the empty layout once, sets up a horizontal guide-card list and binds
 * the recommend-friends click; showEmpty, hideEmpty and refreshGuideCards each call it first. The
 * guide-card section is shown only when guideCards has entries. The no-more footer is inflated
 * once and then added to or removed from the fragment's adapter.
 */
package com.velbeno.gifshow.homepage.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.RecommendUsersActivity;
import com.velbeno.gifshow.fragment.NoMoreTipsPresenter;
import com.velbeno.gifshow.homepage.FollowBottomGuideCardAdapter;
import com.velbeno.gifshow.model.BottomGuideCard;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.ViewUtils;

import java.util.List;

public class FollowTipsHelper extends NoMoreTipsPresenter {
  private View footerView;
  private Activity activity;
  private RecyclerView guideCardList;
  private View emptyView;
  /**
   * Read by refreshGuideCards; null and empty both hide the guide-card section.
   */
  public List<BottomGuideCard> guideCards;

  public FollowTipsHelper(RecyclerFragment<?> fragment) {
    super(fragment);
    // The activity is captured once here and used both for inflating and for starting activities.
    this.activity = fragment.getActivity();
  }

  @Override
  public final void showEmpty() {
    ensureView();
    // Clears the loading tip before showing the empty view.
    Tips.hideTips(view, new TipsType[]{TipsType.LOADING});
    Tips.showTipsView(view, emptyView);
    refreshGuideCards();
  }

  public final void refreshGuideCards() {
    ensureView();
    if (CollectionUtils.isEmpty(guideCards)) {
      if (emptyView != null) {
        emptyView.findViewById(AppResources.Id.guide_card_layout).setVisibility(View.GONE);
      }
    } else {
      if (emptyView != null) {
        emptyView.findViewById(AppResources.Id.guide_card_layout).setVisibility(View.VISIBLE);
      }
      // A new adapter is created on each refresh instead of updating the old one.
      FollowBottomGuideCardAdapter adapter = new FollowBottomGuideCardAdapter();
      adapter.setList(guideCards);
      guideCardList.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void hideEmpty() {
    ensureView();
    Tips.hideTipsView(view, emptyView);
  }

  private void ensureView() {
    // Setup runs only once; later calls reuse the same view and list.
    if (emptyView == null) {
      emptyView = ViewUtils.inflate(new FrameLayout(activity), AppResources.Layout2.follow_empty);
      guideCardList = (RecyclerView) emptyView.findViewById(AppResources.Id.guide_card_list);
      guideCardList.setLayoutManager(new LinearLayoutManager(emptyView.getContext(), LinearLayoutManager.HORIZONTAL, false));
      // Binding wires the recommend_friends click to onRecommendFriendsClick.
      ButterKnife.bind(this, emptyView);
    }
  }

  @OnClick(R.id.recommend_friends)
  void onRecommendFriendsClick() {
    // Logs the click with element type 1 and a fixed name before opening the recommended-users
    // screen.
    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
    elementPackage.type = 1;
    elementPackage.name = "allow_may_interest_friend";
    View view = emptyView.findViewById(AppResources.Id.recommend_friends);
    MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
    activity.startActivity(new Intent(activity, RecommendUsersActivity.class));
  }

  @Override
  public final void showNoMoreTips() {
    // The footer view is inflated once and reused across show and hide.
    if (footerView == null) {
      footerView = ViewUtils.inflate(recyclerFragment.getRecyclerView(), AppResources.Layout2.list_item_photo_footer);
    }
    recyclerFragment.adapter.addFooterView(footerView);
  }

  @Override
  public final void hideNoMoreTips() {
    // There is nothing to remove if the footer was never shown.
    if (footerView != null) {
      recyclerFragment.adapter.removeFooterView(footerView);
    }
  }
}
