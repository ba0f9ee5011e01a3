package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of forwarding a photo to the user's followers.
 */
public class ForwardResponse implements Serializable {
    private static final long serialVersionUID = -4489485236543061260L;
}
