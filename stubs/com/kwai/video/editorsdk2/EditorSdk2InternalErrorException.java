// Part of the stand-in for the editor SDK (com.kwai.video.editorsdk2): the error of the engine's
// own work, such as a reply it cannot parse.
package com.kwai.video.editorsdk2;

public class EditorSdk2InternalErrorException extends Exception {
    public EditorSdk2InternalErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
