// Stand-in for the app's API server: start-up and device settings, experiments, the magic faces,
// resource packs and ads on offer, and the services it does not run (push, live streams, magic
// gifts, app updates), which answer that there is nothing.
package com.velbeno.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SystemEndpoints {
    /** Files above this size are sent in parts. */
    private static final long PART_UPLOAD_THRESHOLD = 4L * 1024 * 1024;

    private SystemEndpoints() {
    }

    static void register(final ApiServer server) {
        ApiServer.Endpoint startup = call -> {
            Map<String, Object> partUpload = new LinkedHashMap<>();
            partUpload.put("threshold", PART_UPLOAD_THRESHOLD);
            partUpload.put("partFileUploadOn", true);
            partUpload.put("dataNetOn", true);
            partUpload.put("maxThread", 2);
            Map<String, Object> startupConfig = new LinkedHashMap<>();
            startupConfig.put("partUploadConfig", partUpload);
            startupConfig.put("enableUploadMusic", true);
            startupConfig.put("enableUploadAtlas", true);
            // Music is offered while recording and in the editor, with the music library.
            startupConfig.put("videoRecordMusicOn", true);
            // Nearby needs no login here, so guests get its tab too.
            startupConfig.put("enableNearbyGuest", true);
            startupConfig.put("accountProtectShowBadge", call.user != null && !call.user.trustDeviceOn);
            // Type 0: no other app to move to.
            startupConfig.put("migrationGuide", Store.map("type", 0));
            return startupConfig;
        };
        server.on("system/startup", startup);
        server.on("system/appinfo", startup);

        // The recording size follows the screen, at most 720 wide and in steps of 16; hardware
        // encoding is used where the device's own test passed, and tried where it never crashed.
        server.on("n/encode/android", call -> {
            int screenWidth = call.integer("screenWidthPixels", 480);
            int screenHeight = call.integer("screenHeightPixels", 640);
            int width = Math.max(16, Math.min(720, Math.min(screenWidth, screenHeight)) / 16 * 16);
            int height = Math.max(16, (int) ((long) width * Math.max(screenWidth, screenHeight) / Math.max(1, Math.min(screenWidth, screenHeight))) / 16 * 16);
            Map<String, Object> encodeConfig = new LinkedHashMap<>();
            encodeConfig.put("width", width);
            encodeConfig.put("height", height);
            encodeConfig.put("delay", 33);
            encodeConfig.put("useHardwareEncode", call.flag("hardwareEncodeTestResult") && !call.flag("hardwareEncodeCrashHappened"));
            encodeConfig.put("allowHardwareEncodeTest", call.integer("sdkVersion", 0) >= 18 && !call.flag("hardwareEncodeCrashHappened"));
            return Store.map("encodeConfig", encodeConfig);
        });

        server.on("n/system/experiment", call -> Store.map("experiments", new LinkedHashMap<>(server.store.experiments)));

        server.on("n/live/authStatus", call -> {
            call.requireUser();
            return Store.map("status", "hidden");
        });

        // Acknowledged reports, which no job reads back, the ads it keeps, and the services this
        // server does not run: no dialogs, pushes, magic gifts or live and photo faces, and no
        // newer app.
        ApiServer.Endpoint nothing = call -> new LinkedHashMap<>();
        server.on("system/report", nothing);
        // The resource packs it serves, named by their keys under its own file route.
        server.on("n/resource/meta", call -> {
            Map<String, Object> meta = new LinkedHashMap<>(server.store.resourcePacks);
            meta.put("urlPrefixes", Store.list(call.base + "/file"));
            meta.put("stickerUrlPrefixes", Store.list(call.base + "/file"));
            return meta;
        });
        server.on("n/system/checkupdate", call -> Store.map("canUpgrade", false));
        server.on("n/system/dialog", nothing);
        server.on("n/ad/list", call -> {
            List<Object> ads = new ArrayList<>();
            for (Store.Ad ad : server.store.ads) {
                ads.add(server.store.adJson(ad, call));
            }
            return Store.map("ads", ads);
        });
        server.on("n/promotion/get-push-mesage", call -> new ApiServer.Root(Store.map("pushMessages", Store.list())));
        server.on("n/push/bind", nothing);
        ApiServer.Endpoint magicFaces = call -> Store.map("magicFaces", Store.list());
        server.on("n/magicFace/giftMagicFace", magicFaces);
        server.on("n/magicFace/liveAuthorMagicFace", magicFaces);
        server.on("n/magicFace/photograph", magicFaces);

        // The faces on offer, in one group; each names the zip that the server serves.
        final Store store = server.store;
        server.on("n/magicFace", call -> {
            List<Object> faces = new ArrayList<>();
            for (Store.MagicFace face : store.magicFaces) {
                faces.add(store.magicFaceJson(face, call));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", "1");
            group.put("name", "Magic faces");
            group.put("magicFaces", faces);
            return Store.map("magicFaces", faces.isEmpty() ? Store.list() : Store.list(group));
        });
    }
}
