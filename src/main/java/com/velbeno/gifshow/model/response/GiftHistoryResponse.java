package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The gifts a user gave, by day or week.
 */
public class GiftHistoryResponse implements Serializable {
    private static final long serialVersionUID = 6199516889504953222L;
}
