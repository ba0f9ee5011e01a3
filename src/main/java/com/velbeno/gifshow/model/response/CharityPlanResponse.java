package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The state of the user's charity plan.
 */
public class CharityPlanResponse implements Serializable {
    private static final long serialVersionUID = 7814694865161949841L;
}
