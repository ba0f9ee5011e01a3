package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of the user name check.
 */
public class UserNameRepeatErrorResponse implements Serializable {
    private static final long serialVersionUID = -7817463695224896559L;
}
