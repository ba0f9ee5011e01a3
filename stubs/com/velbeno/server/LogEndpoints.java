// Stand-in for the app's API server: the log collectors. Each log is kept with the fields it came
// with; a client log must hold a batch of report events, base64-encoded under "log", and an ad
// log its JSON under "log".
package com.velbeno.server;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.client.log.packages.nano.ClientLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class LogEndpoints {
    private LogEndpoints() {
    }

    static void register(final ApiServer server) {
        server.on("n/log/client/collect", call -> {
            try {
                ClientLog.BatchReportEvent.parseFrom(Base64.getDecoder().decode(call.require("log")));
            } catch (IllegalArgumentException | InvalidProtocolBufferNanoException e) {
                throw new ApiServer.ApiException(ApiServer.BAD_REQUEST, "Bad log");
            }
            return keep(server, "n/log/client/collect", call);
        });
        // An ad log comes as a JSON file part; it is kept as its text.
        server.on("n/ad/stat", call -> {
            Store.Upload log = call.files.get("log");
            if (log == null) {
                throw new ApiServer.ApiException(ApiServer.BAD_REQUEST, "Missing log");
            }
            call.params.put("log", new String(log.bytes, StandardCharsets.UTF_8));
            return keep(server, "n/ad/stat", call);
        });
        // Share reports (n/system/udata) are kept as the collectors' logs are.
        for (final String path : new String[] {"n/clc/click", "n/clc/show", "n/clc/discarded/show", "n/clc/comment/show", "n/system/udata"}) {
            server.on(path, call -> keep(server, path, call));
        }
    }

    private static Object keep(ApiServer server, String path, ApiServer.Call call) {
        server.store.logs.computeIfAbsent(path, key -> new ArrayList<>()).add(new HashMap<>(call.params));
        return new LinkedHashMap<>();
    }
}
