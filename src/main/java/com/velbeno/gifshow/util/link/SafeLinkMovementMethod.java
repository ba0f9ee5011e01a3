/*
 * Replaces LinkMovementMethod's tap handling for links in a TextView. A touch-down on a link
 * selects the link's text, and a touch-up opens it. A URLSpan link first tries an intent from
 * IntentResolver, then the in-app WebViewActivity if the host matches LINK_PATTERN, and otherwise
 * falls back to the span's own onClick. Other actions, and taps that hit no link, go to the parent
 * class; one shared instance comes from getInstance.
 */
package com.velbeno.gifshow.util.link;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velbeno.gifshow.util.IntentResolver;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.utility.utils.NetworkUtils;

import java.util.regex.Pattern;

public final class SafeLinkMovementMethod extends LinkMovementMethod {
    private static SafeLinkMovementMethod instance;
    /**
     * Needs at least one label before the listed domain, so "m.videoapp.example" matches but a
     * bare "videoapp.example" does not.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("^.*\\.(clipshare\\.example|videoapp\\.example|streamhub\\.example|walletco\\.example)$");

    /**
     * Creates the single shared instance on first call; later calls return the same object.
     */
    public static synchronized SafeLinkMovementMethod getInstance() {
        SafeLinkMovementMethod safeLinkMovementMethod;
        synchronized (SafeLinkMovementMethod.class) {
            if (instance == null) {
                instance = new SafeLinkMovementMethod();
            }
            safeLinkMovementMethod = instance;
        }
        return safeLinkMovementMethod;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Action 1 is ACTION_UP and 0 is ACTION_DOWN, and any other action, such as a move or
        // cancel, goes straight to the parent.
        if (action != 1 && action != 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX();
        int y = ((int) event.getY()) - widget.getTotalPaddingTop();
        // Converts view coordinates into layout coordinates, so a touch at x 50 with left padding
        // 10 and scrollX 0 gives x2 40.
        int x2 = (x - widget.getTotalPaddingLeft()) + widget.getScrollX();
        int y2 = y + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Finds the line under y2, then the character offset on that line nearest x2.
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y2), (float) x2);
        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        // A tap that hits no link clears any selection left by an earlier touch-down and lets the
        // parent handle the event.
        if (link.length == 0) {
            Selection.removeSelection(buffer);
        } else {
            if (action == 1) {
                // When several spans overlap at that offset, only the first is used.
                ClickableSpan clickableSpan = link[0];
                if (clickableSpan instanceof URLSpan) {
                    String url = ((URLSpan) clickableSpan).getURL();
                    // An app intent for the URL, if one resolves, takes priority over the web
                    // view.
                    Intent intent = IntentResolver.resolveIntent(widget.getContext(), Uri.parse(url), false);
                    if (intent != null) {
                        widget.getContext().startActivity(intent);
                        return true;
                    }
                    // Only trusted hosts are opened in the in-app web view.
                    String host = NetworkUtils.getHost(((URLSpan) clickableSpan).getURL());
                    // The web view opens only when the host is non-empty and matches LINK_PATTERN;
                    // anything else falls through to onClick.
                    if (!(TextUtils.isEmpty(host) || !LINK_PATTERN.matcher(host).find())) {
                        widget.getContext().startActivity(new WebViewActivity.WebViewIntentBuilder(widget.getContext(), ((URLSpan) clickableSpan).getURL()).build());
                        return true;
                    }
                }
                // Reached for links that are not URLSpans, and for URLSpans that neither resolve
                // to an intent nor have a matching host.
                clickableSpan.onClick(widget);
            } else if (action == 0) {
                // Touch-down only highlights the link's full span, and the link opens on the
                // matching touch-up.
                Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
            }
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
