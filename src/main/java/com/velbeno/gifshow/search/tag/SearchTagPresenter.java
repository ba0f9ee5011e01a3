/*
 * Binds a TagRecommendItem by adding it to the host fragment's filter list; this happens only when
 * the host is a FilterList.ListProvider whose create() returns non-null, and no views are set.
 */
package com.velbeno.gifshow.search.tag;

import com.velbeno.gifshow.log.FilterList;
import com.velbeno.gifshow.recycler.Presenter;

public final class SearchTagPresenter extends Presenter {
  @Override
  protected final void bind(Object model, Object caller) {
    TagRecommendItem wrapper = (TagRecommendItem) model;

    if (getHostFragment() instanceof FilterList.ListProvider) {
      FilterList.ListProvider provider = (FilterList.ListProvider) getHostFragment();
      if (provider.create() != null) {
        provider.create().add(wrapper);
      }
    }
  }
}
