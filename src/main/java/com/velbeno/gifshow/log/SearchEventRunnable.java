/*
 * Fills a search event with keyword, type, source and results in doRun, then dispatches it through
 * buildReportEvent, using the caller's sendImmediately flag as the flush argument.
 * LogManager.reportSearch creates it with the event's page already set.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.async.UiRunnable;

final class SearchEventRunnable extends UiRunnable {
    final String keyword;
    final LogManager logManager;
    final ClientEvent.SearchEvent event;
    final ClientContent.SearchResultPackage[] searchResults;
    final boolean sendImmediately;
    final int source;
    final int type;

    SearchEventRunnable(LogManager logManager, ClientEvent.SearchEvent event, String keyword, int type, int source, ClientContent.SearchResultPackage[] searchResults, boolean sendImmediately) {
        this.logManager = logManager;
        this.event = event;
        this.keyword = keyword;
        this.type = type;
        this.source = source;
        this.searchResults = searchResults;
        this.sendImmediately = sendImmediately;
    }

    @Override
    public final void doRun() {
        // The keyword goes through StringUtils.sanitize before it is stored; the keyword field
        // keeps the raw value.
        this.event.keyword = StringUtils.sanitize(this.keyword);
        this.event.type = this.type;
        this.event.source = this.source;
        // The results array is stored by reference, and a null array stays null.
        this.event.searchResultPackage = this.searchResults;
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.searchEvent = this.event;
        this.logManager.dispatchEvent(this.logManager.buildReportEvent(eventPackage), this.sendImmediately);
    }
}
