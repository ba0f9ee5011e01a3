package com.velbeno.gifshow.model.response;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The friends VK returned: {"response": {"items": [...]}}.
 */
public class VKFriendsResponse implements Serializable {
    private static final long serialVersionUID = -4287576625338010434L;

    @SerializedName("response")
    public Response mResponse;

    public static class Response implements Serializable {
        private static final long serialVersionUID = -4311232873549561213L;
        @SerializedName("items")
        public JsonArray mElements;
    }
}
