package com.velbeno.gifshow.login.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velbeno.gifshow.model.response.LoginUserResponse;

/**
 * 另一个应用的登录服务（跨进程）：读出它已登录账号的信息，用来接管登录状态
 */
public interface RemoteLogin extends IInterface {
    String DESCRIPTOR = "com.velbeno.gifshow.login.remote.RemoteLogin";

    String getToken() throws RemoteException;

    String getUserId() throws RemoteException;

    String getNickname() throws RemoteException;

    String getPhone() throws RemoteException;

    LoginUserResponse getLoginUser() throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    abstract class Stub extends Binder implements RemoteLogin {
        static final int TRANSACTION_GET_TOKEN = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_USER_ID = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_NICKNAME = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_GET_PHONE = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GET_LOGIN_USER = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_IS_LOGGED_IN = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_GET_TOKEN: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getToken();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_GET_USER_ID: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getUserId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_GET_NICKNAME: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getNickname();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_GET_PHONE: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getPhone();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_GET_LOGIN_USER: {
                    data.enforceInterface(DESCRIPTOR);
                    LoginUserResponse result = getLoginUser();
                    reply.writeNoException();
                    reply.writeSerializable(result);
                    return true;
                }
                case TRANSACTION_IS_LOGGED_IN: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isLoggedIn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * 同一进程里直接返回服务对象，否则返回跨进程的代理
         */
        public static RemoteLogin asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteLogin) {
                return (RemoteLogin) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements RemoteLogin {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel call(int code, Parcel reply) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } finally {
                data.recycle();
            }
        }

        private String callForString(int code) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                return call(code, reply).readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getToken() throws RemoteException {
            return callForString(Stub.TRANSACTION_GET_TOKEN);
        }

        @Override
        public String getUserId() throws RemoteException {
            return callForString(Stub.TRANSACTION_GET_USER_ID);
        }

        @Override
        public String getNickname() throws RemoteException {
            return callForString(Stub.TRANSACTION_GET_NICKNAME);
        }

        @Override
        public String getPhone() throws RemoteException {
            return callForString(Stub.TRANSACTION_GET_PHONE);
        }

        @Override
        public LoginUserResponse getLoginUser() throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                return (LoginUserResponse) call(Stub.TRANSACTION_GET_LOGIN_USER, reply).readSerializable();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public boolean isLoggedIn() throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                return call(Stub.TRANSACTION_IS_LOGGED_IN, reply).readInt() != 0;
            } finally {
                reply.recycle();
            }
        }
    }
}
