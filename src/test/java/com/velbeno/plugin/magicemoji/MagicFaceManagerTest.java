package com.velbeno.plugin.magicemoji;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velbeno.gifshow.camera.model.MagicEmoji.MagicFace;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera's magic faces: the list comes from the API, and a face's zip from its resource
 * URL is unpacked into the face's folder, which the plugin builds into the face's filters.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicFaceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // the downloader hands its last events on in steps; a step left queued would hold back
        // every later test's events
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aListedFaceIsDownloadedUnpackedAndBuilt() throws Exception {
        serveBunny(server);
        MagicEmojiPlugin plugin = PluginFactory.getPlugin(MagicEmojiPlugin.class);

        final List<MagicEmojiResponse> lists = new ArrayList<>();
        plugin.refreshCategories().subscribe(lists::add);
        await(Duration.ofMillis(50), () -> !lists.isEmpty());
        MagicFace face = lists.get(0).mMagicEmojis.get(0).magicFaces.get(0);
        assertEquals("Bunny", face.faceName);
        assertSame(face, MagicFaceManager.findMagicFaceById(face.faceId));
        assertFalse(MagicFaceManager.isMagicFaceDownloaded(face));

        final List<MagicFace> completed = new ArrayList<>();
        MagicFaceManager.getDownloadHelper().startDownload(face, new MagicFaceDownloadHelper.MagicFaceDownloadCallback() {
            @Override public void onProgress(MagicFace magicFace) { }
            @Override public void onError(MagicFace magicFace) { completed.add(null); }
            @Override public void onCompleted(MagicFace magicFace) { completed.add(magicFace); }
        });
        await(Duration.ofMillis(50), () -> !completed.isEmpty());
        assertSame(face, completed.get(0));
        assertTrue(MagicFaceManager.isMagicFaceDownloaded(face));
        assertEquals("Open your mouth",
                plugin.create(plugin.getMagicFaceFile(face).getPath(), app, 720, 1280).getTitle());
    }

    /** The server offers one face, Bunny, whose tip reads "Open your mouth" in English, made the language here. */
    public static void serveBunny(ApiServer server) throws Exception {
        Locale.setDefault(Locale.US);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("params.txt"));
            zip.write("{\"mLocaleTips\": {\"en\": \"Open your mouth\"}}".getBytes("UTF-8"));
        }
        server.addMagicFace("Bunny", 1, bytes.toByteArray());
    }
}
