package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of a report.
 */
public class ReportResponse implements Serializable {
    private static final long serialVersionUID = -6585927697250590710L;
}
