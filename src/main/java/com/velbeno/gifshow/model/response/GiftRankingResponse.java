package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The givers of a user's gifts, ranked.
 */
public class GiftRankingResponse implements Serializable {
    private static final long serialVersionUID = 8556634958743830622L;
}
