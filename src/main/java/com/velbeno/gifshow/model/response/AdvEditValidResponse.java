package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * Whether the device passed the advanced editor's benchmark.
 */
public class AdvEditValidResponse implements Serializable {
    private static final long serialVersionUID = -8435254746557424697L;
}
