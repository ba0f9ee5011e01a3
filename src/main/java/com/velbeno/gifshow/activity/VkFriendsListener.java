/*
 * Completes a VkFriendsCallable. On success it parses the SDK's response JSON into a
 * VKFriendsResponse with Gson; on error it wraps the error message in an Exception. Either way it
 * then releases the latch the callable waits on.
 */
package com.velbeno.gifshow.activity;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.velbeno.gifshow.model.response.VKFriendsResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;

import java.util.concurrent.CountDownLatch;

final class VkFriendsListener extends VKRequest.VKRequestListener {
    final CountDownLatch latch;
    final VkFriendsCallable callable;

    VkFriendsListener(VkFriendsCallable vkFriendsCallable, CountDownLatch countDownLatch) {
        this.callable = vkFriendsCallable;
        this.latch = countDownLatch;
    }

    @Override
    public final void onComplete(VKResponse vkResponse) {
        super.onComplete(vkResponse);
        this.callable.response = GsonUtil.GSON.fromJson(vkResponse.json.toString(), VKFriendsResponse.class);
        // The result is stored before countDown, so the waiting call sees it once await returns.
        this.latch.countDown();
    }

    @Override
    public final void onError(VKError vkError) {
        super.onError(vkError);
        this.callable.error = new Exception(vkError.errorMessage);
        this.latch.countDown();
    }
}
