/*
 * Adapts a list of letter-sorted items to list rows that show a name and, on the first row of each
 * letter group, a header with that letter. It also serves as a SectionIndexer in which a section
 * number is the first character of an item's sortKey, which lets the letter bar jump to the first
 * row of a letter. LetterSortedList replaces the items field directly when filtering, so the rows,
 * headers and section lookups all follow the current filtered list.
 */
package com.velbeno.gifshow.widget.letterlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ViewHolder;
import android.widget.BaseAdapter;
import com.velbeno.utility.LocaleStringUtils;

import java.util.List;

public final class LetterAdapter extends BaseAdapter implements
        SectionIndexer {

    LetterAdapter(Context context, List<LetterSortItem> items) {
        super();

        this.context = context;
        this.items = items;
    }

    private Context context;

    List<LetterSortItem> items = null;

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.select_country_list_item,
                    null);
        }

        final ViewHolder viewHolder = ViewHolder.get(convertView);

        final TextView sectionTV = (TextView) viewHolder
                .findView(AppResources.Id.section_tv);

        LetterSortItem item = (LetterSortItem) getItem(position);

        // A header shows only when this row is the first whose upper-cased sortKey starts with the
        // row's section character; for rows with keys B, B, C, headers appear on rows 0 and 2.
        int section = getSectionForPosition(position);
        if (item != null && position == getPositionForSection(section)) {
            sectionTV.setVisibility(View.VISIBLE);
            sectionTV.setText(item.sortKey);
        } else {
            sectionTV.setVisibility(View.GONE);
        }

        TextView countryNameTV = (TextView) viewHolder.findView(AppResources.Id.name_tv);
        // A missing item gets an empty name, so a recycled row does not keep stale text.
        countryNameTV.setText(item != null ? item.displayName : "");
        return convertView;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // The section is the char code of the sortKey's first character, so 'B' gives 66; setData
        // already makes sortKey an upper-case letter or '#'.
        return items.get(position).sortKey.charAt(0);
    }

    @Override
    public final int getPositionForSection(int section) {
        // The scan runs from the top, so the earliest matching row wins; it returns -1 when no
        // item starts with that character, and callers check for that before scrolling.
        for (int i = 0; i < getCount(); i++) {
            if (LocaleStringUtils.toUpperCase(items.get(i).sortKey).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object[] getSections() {
        return null;
    }
}
