// Stand-in for the LINE SDK's sign-in manager; b() signs out. Nobody is ever signed in through
// this stand-in, so there is nothing to sign out of.
package jp.line.android.sdk;

public final class LineAuthManager {
    public void b() {
    }
}
