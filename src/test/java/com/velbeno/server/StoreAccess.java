package com.velbeno.server;

import java.util.ArrayList;
import java.util.List;

/** Puts messages in a running server's Store, and reads back its messages, short links and files. */
public final class StoreAccess {
    private StoreAccess() {
    }

    /** A private message, as n/message/send keeps it. */
    public static void message(ApiServer server, String fromId, String toId, String content) {
        synchronized (server.store) {
            server.store.messages.add(new Store.Message(server.store.newId(), Long.parseLong(fromId), Long.parseLong(toId), content));
        }
    }

    /** The link that the server's short link stands for. */
    public static String shortLink(ApiServer server, String shortLink) {
        synchronized (server.store) {
            return server.store.shortLinks.get(shortLink.substring(shortLink.lastIndexOf('/') + 1));
        }
    }

    /** The messages the server holds, each as "from>to:content". */
    public static List<String> messages(ApiServer server) {
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (Store.Message message : server.store.messages) {
                list.add(message.fromId + ">" + message.toId + ":" + message.content);
            }
            return list;
        }
    }

    /** The bytes of the file the server keeps under the key, or null. */
    public static byte[] file(ApiServer server, String key) {
        synchronized (server.store) {
            Store.Upload file = server.store.files.get(key);
            return file == null ? null : file.bytes;
        }
    }
}
