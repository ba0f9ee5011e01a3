package com.velbeno.gifshow.util;

public interface Counted {
    /**
     * Implemented by objects that report a count through getCount2.
     */
    int getCount2();
}
