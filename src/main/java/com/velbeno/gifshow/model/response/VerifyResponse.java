package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of an email check.
 */
public class VerifyResponse implements Serializable {
    private static final long serialVersionUID = 955743473905764512L;
}
