package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The gifts the user sent.
 */
public class GiftRecordResponse implements Serializable {
    private static final long serialVersionUID = 5019084731114322418L;
}
