package com.velbeno.gifshow.util.identity;

/**
 * A model whose equals compares ids, so that a list diff can tell an item that stayed (same id)
 * from one whose content changed (another instance).
 */
public interface Identifiable {

    /**
     * Object identity, as equals was before the model compared ids.
     */
    boolean equalsBase(Object o);
}
