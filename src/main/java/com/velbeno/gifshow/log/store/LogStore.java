/*
 * Contract for a persistent queue of report events addressed by clientIncrementId, with per-event
 * failure bookkeeping and removal of one, several or all events.
 */
package com.velbeno.gifshow.log.store;

import com.kuaishou.client.log.packages.nano.ClientLog;

public interface LogStore
{
    void add(final ClientLog.ReportEvent event);
    
    ClientLog.ReportEvent[] getAll();
    
    ClientLog.ReportEvent[] getEventsBefore(final long id);
    
    int getFailedCount(final long id);
    
    long getFirstFailTime(final long id);
    
    void recordFailure(final long id);
    
    void removeAll(final ClientLog.ReportEvent[] events);
    
    void removeById(final long id);
    
    void clearAll();
}
