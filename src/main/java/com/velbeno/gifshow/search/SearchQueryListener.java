/*
 * Receives a search keyword together with its from-history flag and tab name.
 */
package com.velbeno.gifshow.search;

public interface SearchQueryListener {
  void onSearch(String keyword, boolean fromHistory, String tab);
}
