package com.velbeno.gifshow.log.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client log store keeps reports in the database, in order, until they are removed. */
@RunWith(RobolectricTestRunner.class)
public class LogRecordStoreTest {

  private static ClientLog.ReportEvent click(String name) {
    ClientEvent.ElementPackage element = new ClientEvent.ElementPackage();
    element.name = name;
    ClientEvent.ClickEvent click = new ClientEvent.ClickEvent();
    click.elementPackage = element;
    ClientLog.ReportEvent report = new ClientLog.ReportEvent();
    report.eventPackage = new ClientEvent.EventPackage();
    report.eventPackage.clickEvent = click;
    return report;
  }

  @Test
  public void keepsReportsAcrossReopeningUntilRemoved() {
    Context context = RuntimeEnvironment.getApplication();
    LogRecordStore store = new LogRecordStore(context, "client_log_test");
    store.add(click("like"));
    store.add(click("follow"));

    store = new LogRecordStore(context, "client_log_test");
    ClientLog.ReportEvent[] stored = store.getAll();
    assertEquals(2, stored.length);
    assertEquals("like", stored[0].eventPackage.clickEvent.elementPackage.name);
    assertEquals("follow", stored[1].eventPackage.clickEvent.elementPackage.name);
    assertTrue(stored[0].clientIncrementId < stored[1].clientIncrementId);

    long id = stored[0].clientIncrementId;
    store.recordFailure(id);
    store.recordFailure(id);
    assertEquals(2, store.getFailedCount(id));
    assertTrue(store.getFirstFailTime(id) > 0);

    store.removeAll(new ClientLog.ReportEvent[] {stored[0]});
    ClientLog.ReportEvent next = click("share");
    store.add(next);
    assertTrue(next.clientIncrementId > stored[1].clientIncrementId);
    stored = store.getAll();
    assertEquals(2, stored.length);
    assertEquals("follow", stored[0].eventPackage.clickEvent.elementPackage.name);
    assertEquals(0, store.getFailedCount(id));

    store.removeAll(stored);
    assertNull(store.getAll());
  }
}
