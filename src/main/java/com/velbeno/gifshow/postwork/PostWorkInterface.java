package com.velbeno.gifshow.postwork;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PostWorkService's calls across processes, for PostWorkManager outside the main process:
 * getPostCode posts a serialized request and gives its id, isPosted retries a post, and
 * registerPost hands a post the video context to write into its encoded file.
 */
public interface PostWorkInterface extends IInterface {
    String DESCRIPTOR = "com.velbeno.gifshow.postwork.PostWorkInterface";

    int getPostCode(String requestJson) throws RemoteException;

    boolean isPosted(int id) throws RemoteException;

    boolean registerPost(int id, String videoContext) throws RemoteException;

    abstract class PostWorkStub extends Binder implements PostWorkInterface {
        static final int TRANSACTION_GET_POST_CODE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_IS_POSTED = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER_POST = IBinder.FIRST_CALL_TRANSACTION + 2;

        public PostWorkStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself in its own process, a proxy to it from any other.
         */
        public static PostWorkInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PostWorkInterface) {
                return (PostWorkInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_GET_POST_CODE:
                    data.enforceInterface(DESCRIPTOR);
                    int postCode = getPostCode(data.readString());
                    reply.writeNoException();
                    reply.writeInt(postCode);
                    return true;
                case TRANSACTION_IS_POSTED:
                    data.enforceInterface(DESCRIPTOR);
                    boolean posted = isPosted(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(posted ? 1 : 0);
                    return true;
                case TRANSACTION_REGISTER_POST:
                    data.enforceInterface(DESCRIPTOR);
                    boolean registered = registerPost(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(registered ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    final class Proxy implements PostWorkInterface {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private int call(int code, int id, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (code != PostWorkStub.TRANSACTION_GET_POST_CODE) {
                    data.writeInt(id);
                }
                if (code != PostWorkStub.TRANSACTION_IS_POSTED) {
                    data.writeString(text);
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int getPostCode(String requestJson) throws RemoteException {
            return call(PostWorkStub.TRANSACTION_GET_POST_CODE, 0, requestJson);
        }

        @Override
        public boolean isPosted(int id) throws RemoteException {
            return call(PostWorkStub.TRANSACTION_IS_POSTED, id, null) != 0;
        }

        @Override
        public boolean registerPost(int id, String videoContext) throws RemoteException {
            return call(PostWorkStub.TRANSACTION_REGISTER_POST, id, videoContext) != 0;
        }
    }
}
