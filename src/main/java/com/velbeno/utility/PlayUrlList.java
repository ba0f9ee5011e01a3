package com.velbeno.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放地址的候选列表和当前位置。失败时依次换到下一个地址，到最后一个为止，不回绕。
 */
public final class PlayUrlList<T> {
    private final List<T> items = new ArrayList<T>();
    /**
     * The position of the current item; a new list starts at 0.
     */
    public int index;

    public void setList(List<T> list) {
        items.clear();
        items.addAll(list);
        index = 0;
    }

    public void setItems(List<T> list) {
        setList(list);
    }

    /**
     * The current item, or null for an empty list.
     */
    public T getCurrent() {
        return index < items.size() ? items.get(index) : null;
    }

    public T current() {
        return getCurrent();
    }

    /**
     * Moves to the next item; on the last one the position stays.
     */
    public void next() {
        if (index < items.size() - 1) {
            index++;
        }
    }

    public void moveToNext() {
        next();
    }

    public int getSize() {
        return items.size();
    }

    public int size() {
        return items.size();
    }
}
