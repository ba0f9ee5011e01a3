package com.velbeno.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/** The downloader's service, bound in the test's application as Android binds it, for its intents alone. */
public final class TestDownloadService {
  private TestDownloadService() {
  }

  public static void bind(Application app) {
    for (Class<? extends FileDownloadService> type : new Class[] {
        FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class}) {
      FileDownloadService service = Robolectric.setupService(type);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
          new ComponentName(app, type), service.onBind(new Intent(app, type)));
    }
    // In its own process the service hands its messages over to the app's side. Here both sides
    // share one message flow, which each new service takes for itself: give it back to the app.
    MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
  }
}
