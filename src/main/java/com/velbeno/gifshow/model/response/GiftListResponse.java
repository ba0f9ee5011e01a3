package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The gifts that can be sent in a live stream.
 */
public class GiftListResponse implements Serializable {
    private static final long serialVersionUID = -3754589079357067658L;
}
