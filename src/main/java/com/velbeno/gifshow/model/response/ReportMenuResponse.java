package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reasons a report can give.
 */
public class ReportMenuResponse implements Serializable {
    private static final long serialVersionUID = -4817101840165846795L;
}
