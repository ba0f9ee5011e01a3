package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of a request that only does something: the envelope's result is all it carries.
 */
public class ActionResponse implements Serializable {
    private static final long serialVersionUID = -8561573924692893580L;
}
