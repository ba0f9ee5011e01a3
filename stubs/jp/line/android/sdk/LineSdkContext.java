// Stand-in for the LINE SDK's context; c() gives its sign-in manager.
package jp.line.android.sdk;

public final class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();

    public LineAuthManager c() {
        return authManager;
    }
}
