/*
 * Holds one entry of the letter list: a display name, a search key used for matching, a
 * one-character sort key, and extra fields filled only from '#'-prefixed input. The nested
 * comparator orders items by sortKey and places '#' items before all letters.
 */
package com.velbeno.gifshow.widget.letterlist;

import java.util.Comparator;

public final class LetterSortItem {
    String displayName;
    String searchKey;
    String sortKey;

    // 额外信息
    public String pinyin;
    public String suffix;
    String code;

    int position = -1;

    static final class LetterSortComparator implements Comparator{

        @Override
        public final int compare(Object lhs, Object rhs) {
            LetterSortItem leftItem = (LetterSortItem) lhs;
            LetterSortItem textItem = (LetterSortItem) rhs;
            boolean aIsTag = leftItem.sortKey.equals("#");
            boolean bIsTag = textItem.sortKey.equals("#");
            if (aIsTag ^ bIsTag) {
                return aIsTag ? -1 : 1;
            }

            return leftItem.sortKey.compareTo(textItem.sortKey);
        }
    }
}
