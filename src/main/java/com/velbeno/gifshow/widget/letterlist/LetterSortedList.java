/*
 * Builds a list of names grouped by initial letter, with a vertical letter bar for jumping and an
 * overlay that shows the touched letter. setData parses the input strings into items, sorts them
 * and installs a new adapter. filter then narrows what that adapter shows by substring match on
 * the display name or search key, reusing the previous result when the new text extends the old
 * one. initViews must succeed before either method is used, and filter and the letter bar callback
 * both rely on the adapter that setData creates.
 */
package com.velbeno.gifshow.widget.letterlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.SearchKeyUtils;
import com.velbeno.utility.LocaleStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LetterSortedList extends FrameLayout {
    TextView selectedLetterView;
    ListView listView;

    private List<LetterSortItem> items;
    public LetterAdapter adapter;
    private List<LetterSortItem> filteredItems;
    private String filterText;
    private ListLetterBar letterBar;

    public LetterSortedList(Context context) {
        super(context);
        // Inflation errors are swallowed here, which leaves the child view fields null.
        try {
            initViews(context);
        } catch (Exception e) {
        }
    }

    public LetterSortedList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initViews(context);
        } catch (Exception e) {
        }
    }

    public LetterSortedList(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews(context);
        } catch (Exception e) {
        }
    }

    public ListView getListView() {
        return listView;
    }

    public synchronized void setData(String[] strs) {
        // This clears the incremental filter cache, because cached results refer to the old items.
        this.filterText = null;
        this.filteredItems = null;

        List<LetterSortItem> letterSortItems = new ArrayList<LetterSortItem>();
        if (strs != null) {
            for (int i = 0; i < strs.length; ++i) {
                LetterSortItem item = new LetterSortItem();
                String s = strs[i];
                // A '#'-prefixed string carries extra fields: the code runs from after '#' to the
                // first space, and the name follows that space. The pinyin comes from the text
                // before the first underscore, and the suffix starts at the first '+'. Such
                // strings need a space, an underscore and a '+', or substring throws.
                if (s.startsWith("#")) {
                    // 设置额外信息
                    int index = strs[i].indexOf(" ");
                    item.displayName = strs[i].substring(index + 1);
                    item.pinyin = StringUtils.toPinyin(strs[i].substring(1,
                            strs[i].indexOf("_")));
                    item.suffix = strs[i].substring(strs[i].indexOf("+"));
                    item.code = strs[i].substring(1, index);
                } else {
                    item.displayName = s;
                }

                item.searchKey = SearchKeyUtils.toSearchKey(item.displayName);
                // Only the first character of the search key decides the group: A to Z after
                // upper-casing becomes the sortKey, and anything else, such as a digit, goes under
                // '#'. An empty search key makes substring throw.
                String keySub = LocaleStringUtils.toUpperCase(item.searchKey.substring(0, 1));
                if (keySub.matches("[A-Z]")) {
                    item.sortKey = LocaleStringUtils.toUpperCase(keySub);
                } else {
                    item.sortKey = "#";
                }
                letterSortItems.add(item);
            }
        }

        this.items = letterSortItems;
        // The list is sorted in place, and the adapter gets this same list, so header and section
        // lookups see the sorted order.
        Collections.sort(items, new LetterSortItem.LetterSortComparator());

        adapter = new LetterAdapter(getContext(), items);
        listView.setAdapter(adapter);
    }

    public final synchronized void filter(String text) {
        List<LetterSortItem> newItems = new ArrayList<LetterSortItem>();
        // An empty query restores the full list and drops the cache.
        if (StringUtils.isEmpty(text)) {
            newItems = items;
            this.filterText = null;
            this.filteredItems = null;
        } else {
            List<LetterSortItem> sourceItems = items;
            // 查找上次的filter结果，快速过滤
            if (filterText != null && text.startsWith(filterText)) {
                if (filteredItems != null) {
                    sourceItems = filteredItems;
                }
            }

            for (LetterSortItem item : sourceItems) {
                if ((item.displayName != null && item.displayName.contains(text)) ||
                        (item.searchKey != null && item.searchKey.contains(text))) {
                    newItems.add(item);
                }
            }
            this.filterText = text;
            this.filteredItems = newItems;
        }
        // This reuses the existing adapter instead of building a new one, so filter must come
        // after setData, because adapter is null until then.
        adapter.items = newItems;
        adapter.notifyDataSetChanged();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResources.Layout.letter_sorted_list, this, true);
        letterBar = (ListLetterBar) view.findViewById(AppResources.Id.letters_bar);
        selectedLetterView = (TextView) view.findViewById(AppResources.Id.selected_letter_tv);
        listView = (ListView) view.findViewById(AppResources.Id.list);
        letterBar.setOnLetterChangedListener(new ListLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The bar sends null when the finger lifts or the gesture is cancelled, which
                // hides the overlay.
                if (StringUtils.isEmpty(letter)) {
                    selectedLetterView.setVisibility(View.INVISIBLE);
                } else {
                    selectedLetterView.setText(letter);
                    selectedLetterView.setVisibility(View.VISIBLE);

                    // This scrolls to the first row whose sortKey starts with the touched letter;
                    // a letter with no items leaves the list where it is.
                    int pos = adapter.getPositionForSection(letter.charAt(0));
                    if (pos != -1) {
                        listView.setSelection(pos);
                    }
                }
            }
        });
    }
}
