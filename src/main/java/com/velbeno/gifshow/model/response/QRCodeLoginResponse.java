package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of a QR code sign-in step.
 */
public class QRCodeLoginResponse implements Serializable {
    private static final long serialVersionUID = 7254574898509632756L;
}
