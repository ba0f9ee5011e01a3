package com.ralviria.recordlib.service.hardware.logging;

public final class HexDump {
    /**
     * The first max bytes of data in hex, two digits a byte separated by spaces.
     */
    public static String dump(byte[] data, int max) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.min(max, data.length); i++) {
            text.append(i == 0 ? "" : " ").append(String.format("%02x", data[i] & 0xff));
        }
        return text.toString();
    }
}
