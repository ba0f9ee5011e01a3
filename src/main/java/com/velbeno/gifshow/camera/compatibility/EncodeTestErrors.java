/*
 * Logs a message under the EncodeDecodeTest tag, then throws it as a RuntimeException to abort the
 * caller.
 */
package com.velbeno.gifshow.camera.compatibility;

import com.velbeno.gifshow.media.util.VPLog;

class EncodeTestErrors {
    /**
     * 记录错误并抛出运行时异常。
     *
     * @param message 错误信息。
     */
    static void throwEncodeError(String message) {
        VPLog.error("EncodeDecodeTest", message);
        throw new RuntimeException(message);
    }
}
