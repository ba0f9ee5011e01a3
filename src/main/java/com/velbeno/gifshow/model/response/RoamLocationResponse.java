package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of the roam city page.
 */
public class RoamLocationResponse implements Serializable {
    private static final long serialVersionUID = 175858018185748405L;
}
