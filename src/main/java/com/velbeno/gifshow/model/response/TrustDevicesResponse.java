package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The devices the account trusts.
 */
public class TrustDevicesResponse implements Serializable {
    private static final long serialVersionUID = 2678249350164121134L;
}
