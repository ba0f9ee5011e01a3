/*
 * Tab page that holds two children in tabFragments, index 0 the recommendation list and index 1
 * the results list, and shows one at a time in its content container. The host fills tabFragments
 * and may call showChildFragment before this page's view exists; onViewCreated then installs the
 * child at the remembered currentIndex. Searches are routed to the results child. Loading and
 * page-count queries go to whichever child is current.
 */
package com.velbeno.gifshow.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.utility.DisplayUtils;

import java.util.Collections;
import java.util.List;

public class SearchTabFragment extends BaseRecyclerFragment implements SearchQueryListener {
  /**
   * The child last chosen for display. Searches, finishLoading and page counts are forwarded to
   * it.
   */
  private Fragment currentFragment;
  /**
   * Index of the child to show. It is recorded even when tabFragments is still too short, so that
   * onViewCreated can apply it later.
   */
  private int currentIndex;
  /**
   * Stays empty until the host assigns a list. With an empty list, neither onViewCreated nor
   * showChildFragment changes any child.
   */
  List<? extends Fragment> tabFragments = Collections.EMPTY_LIST;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    // Inflates against the parent when there is one, otherwise from the application context.
    if (viewGroup != null) {
      return DisplayUtils.inflate(viewGroup, Layout2.fragment_container);
    }
    return DisplayUtils.inflate(MainApplication.getInstance(), Layout2.fragment_container);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Any error while committing the first child is printed, and the container is left without it.
    try {
      if (this.tabFragments != null && this.currentIndex < this.tabFragments.size()) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(Id.content_fragment, this.tabFragments.get(this.currentIndex)).commit();
        this.currentFragment = this.tabFragments.get(this.currentIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void finishLoading() {
    super.finishLoading();
    if ((this.currentFragment instanceof BaseRecyclerFragment)) {
      ((BaseRecyclerFragment) this.currentFragment).finishLoading();
    }
  }

  /**
   * If the requested child is not yet added, the displayed child is hidden and the new one is
   * added. If it is already added, the displayed child is removed and the new one is shown.
   * Pending transactions run at once so that findFragmentById sees the change on the next call.
   * Any exception is dropped, with currentIndex and currentFragment already updated.
   */
  public final void showChildFragment(int pos) {
    this.currentIndex = pos;
    if (this.tabFragments != null && this.tabFragments.size() > pos) {
      this.currentFragment = this.tabFragments.get(pos);
      Fragment nextFragment = this.currentFragment;
      try {
        Fragment hiddenFragment = getChildFragmentManager().findFragmentById(Id.content_fragment);
        // Nothing is committed when the requested child is already the one in the container.
        if (hiddenFragment != nextFragment) {
          FragmentTransaction ft = getChildFragmentManager().beginTransaction();
          if (!nextFragment.isAdded()) {
            ft.hide(hiddenFragment).add(Id.content_fragment, nextFragment);
          } else {
            ft.remove(hiddenFragment).show(nextFragment);
          }
          ft.commit();
        }
        getChildFragmentManager().executePendingTransactions();
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public final void onSearch(String keyword, boolean fromHistory, String tab) {
    // Switches to the results child first, so the search goes to index 1 whenever the list has
    // one.
    showChildFragment(1);
    if ((this.currentFragment instanceof SearchQueryListener)) {
      ((SearchQueryListener) this.currentFragment).onSearch(keyword, fromHistory, tab);
    }
  }

  @Override
  protected final boolean shouldReportOnResume() {
    return false;
  }

  @Override
  public final int getPageCount() {
    if ((this.currentFragment != null) && ((this.currentFragment instanceof BaseRecyclerFragment))) {
      return ((BaseRecyclerFragment) this.currentFragment).getPageCount();
    }
    // Returns 24 when the current child is not a BaseRecyclerFragment.
    return 24;
  }
}
