package com.velbeno.gifshow.log.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What LogService offers to a client bound to it in the same process.
 */
public interface LogBinderInterface extends IInterface {
    /**
     * Keeps one serialized ClientLog.ReportEvent for upload; with flush set it is uploaded at once.
     */
    void logEvent(boolean flush, byte[] log) throws RemoteException;

    /**
     * The number of pages started and not yet stopped.
     */
    int getStartedPageCount() throws RemoteException;

    /**
     * The binder LogService returns from onBind.
     */
    abstract class LogBinderStub extends Binder implements LogBinderInterface {
        private static final String DESCRIPTOR = "com.velbeno.gifshow.log.service.LogBinderInterface";

        public LogBinderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service behind the binder, or null when there is none in this process.
         */
        public static LogBinderInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LogBinderInterface ? (LogBinderInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
