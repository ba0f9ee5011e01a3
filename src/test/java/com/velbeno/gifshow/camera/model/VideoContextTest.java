package com.velbeno.gifshow.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What a take records about itself survives the editor intent and both stores of drafts and post
 * work, and a deleted segment is counted back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoContextTest {

    @Test
    public void takeContextTravelsThroughIntentsAndStores() throws Exception {
        VideoContext context = new VideoContext();
        CameraRecorder.fillVideoContext(RuntimeEnvironment.getApplication(), context);
        CameraRecorder.Segment first = new CameraRecorder.Segment();
        first.startFrame = 0;
        first.endFrame = 30;
        CameraRecorder.Segment second = new CameraRecorder.Segment();
        second.startFrame = 30;
        second.endFrame = 45;
        context.setSegments(Arrays.asList(first, second), 33);
        context.setSeparateCount(2);
        context.onSegmentRemoved();

        // The editor gets it as the VIDEO_CONTEXT string extra.
        VideoContext received = VideoContext.fromJson(new JSONObject(context.toString()));
        assertFalse(received.mJson.optString("device").isEmpty());
        assertEquals(1, received.mJson.optInt("Separate"));
        JSONArray segments = received.mJson.getJSONArray("segments");
        assertEquals(45, segments.getJSONObject(1).getInt("endFrame"));
        assertEquals(33, received.mJson.getInt("frame_delay"));

        // Drafts store it as JSON, post work as a JSON string.
        Gson drafts = new GsonBuilder().registerTypeAdapter(VideoContext.class, new VideoContext.GsonAdapter()).create();
        Gson postWork = new GsonBuilder().registerTypeAdapter(VideoContext.class, new VideoContext.TypeAdapter()).create();
        assertTrue(drafts.toJson(context).startsWith("{"));
        assertTrue(postWork.toJson(context).startsWith("\""));
        assertEquals(context.toString(), drafts.fromJson(drafts.toJson(context), VideoContext.class).toString());
        assertEquals(context.toString(), postWork.fromJson(postWork.toJson(context), VideoContext.class).toString());
    }
}
