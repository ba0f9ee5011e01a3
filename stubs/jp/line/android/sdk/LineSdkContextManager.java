// Stand-in for the LINE SDK's context holder. getSdkContext() gives the SDK context.
package jp.line.android.sdk;

public final class LineSdkContextManager {
    private static final LineSdkContext SDK_CONTEXT = new LineSdkContext();

    private LineSdkContextManager() {
    }

    public static LineSdkContext getSdkContext() {
        return SDK_CONTEXT;
    }
}
