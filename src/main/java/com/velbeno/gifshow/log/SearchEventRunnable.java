package com.velbeno.gifshow.log;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.async.UiRunnable;

/**
 * Keyword sanitizing and dispatch happen in doRun rather than on the calling thread.
 */
final class SearchEventRunnable extends UiRunnable {
    final String keyword;
    final LogManager logManager;
    final ClientEvent.SearchEvent event;
    final ClientContent.SearchResultPackage[] searchResults;
    final boolean sendImmediately;
    final int source;
    final int type;

    SearchEventRunnable(LogManager logManager2, ClientEvent.SearchEvent event2, String keyword2, int type2, int source2, ClientContent.SearchResultPackage[] searchResults2, boolean sendImmediately2) {
        this.logManager = logManager2;
        this.event = event2;
        this.keyword = keyword2;
        this.type = type2;
        this.source = source2;
        this.searchResults = searchResults2;
        this.sendImmediately = sendImmediately2;
    }

    @Override
    public final void doRun() {
        // Only the keyword is sanitized; the result packages are passed through as given.
        this.event.keyword = StringUtils.sanitize(this.keyword);
        this.event.type = this.type;
        this.event.source = this.source;
        this.event.searchResultPackage = this.searchResults;
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.searchEvent = this.event;
        this.logManager.dispatchEvent(this.logManager.buildReportEvent(eventPackage), this.sendImmediately);
    }
}
