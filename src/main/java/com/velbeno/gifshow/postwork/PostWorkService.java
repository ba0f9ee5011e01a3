package com.velbeno.gifshow.postwork;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velbeno.gifshow.camera.model.VideoContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs in the main process and hands the post work calls of the other processes to its
 * PostWorkManager, where the posts run.
 */
public class PostWorkService extends Service {
    private final PostWorkInterface.PostWorkStub binder = new PostWorkInterface.PostWorkStub() {
        @Override
        public int getPostCode(String requestJson) {
            return PostWorkManager.getInstance().addWork(PostWorkManager.gson.fromJson(requestJson, PostWorkManager.Request.class));
        }

        @Override
        public boolean isPosted(int id) {
            return PostWorkManager.getInstance().retry(id);
        }

        @Override
        public boolean registerPost(int id, String videoContext) {
            try {
                return PostWorkManager.getInstance().exportVideo(id, VideoContext.fromJson(new JSONObject(videoContext)));
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
