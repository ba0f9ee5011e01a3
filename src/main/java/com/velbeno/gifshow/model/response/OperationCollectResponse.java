package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of a periodic log upload.
 */
public class OperationCollectResponse implements Serializable {
    private static final long serialVersionUID = -4647204201619118973L;
}
