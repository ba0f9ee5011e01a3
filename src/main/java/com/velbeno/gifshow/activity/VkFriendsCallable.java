/*
 * Turns the VK SDK's callback-based friends request into a blocking call. call starts the request
 * with a VkFriendsListener and waits on a one-count latch until the listener stores a response or
 * an error in this object's fields. It then throws the error or returns the response.
 */
package com.velbeno.gifshow.activity;

import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.velbeno.gifshow.model.response.VKFriendsResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class VkFriendsCallable implements Callable<VKFriendsResponse> {
    VKFriendsResponse response;
    Exception error;
    final PlatformFriendsActivity.VkFriendsRequest owner;

    VkFriendsCallable(PlatformFriendsActivity.VkFriendsRequest owner) {
        this.owner = owner;
    }

    @Override
    public final VKFriendsResponse call() throws Exception {
        // Asks only for each friend's id and first and last names.
        VKRequest friendsGet = VKApi.friends().get(VKParameters.from("fields", "id,first_name,last_name"));
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Blocks until the listener has stored either the response or the error.
        friendsGet.executeWithListener(new VkFriendsListener(this, countDownLatch));
        countDownLatch.await();
        if (this.error != null) {
            throw this.error;
        }
        return this.response;
    }
}
