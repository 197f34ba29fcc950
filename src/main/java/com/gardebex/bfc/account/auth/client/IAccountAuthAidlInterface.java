/*
 * Defines the binder contract with the account-auth service as a single request(int, String) call
 * that returns a string. Stub is the service side, where onTransact unpacks incoming calls and
 * runs request. Proxy is the client side: it packs the same fields into a Parcel and blocks on
 * transact. asInterface picks between the two, so callers code against the interface either way.
 */
package com.gardebex.bfc.account.auth.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *  bfc-account-auth 服务接口
 */
public interface IAccountAuthAidlInterface extends IInterface {

    /**
     * 业务分发处理
     * @param requestType 请求类型
     * @param content 请求的json类型
     * @return Response json串
     * @throws RemoteException
     */
    String request(int requestType, String content) throws RemoteException;

    /**
     * 远程通信实现类
     */
    public static abstract class Stub extends Binder implements IAccountAuthAidlInterface {
        /**
         * Must be identical on both sides; enforceInterface rejects calls whose token differs.
         */
        private static final String DESCRIPTOR = "com.gardebex.bfc.account.auth.IAccountAuthAidlInterface";

        /**
         * Shared by Proxy and onTransact; changing it on one side only makes calls fall through to
         * the default branch.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAccountAuthAidlInterface asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof IAccountAuthAidlInterface)?(IAccountAuthAidlInterface)iInterface: new IAccountAuthAidlInterface.Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy writes them: the int type first, then the
                    // content string.
                    String _result = request(data.readInt(), data.readString());
                    // The no-exception header must precede the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // Answers a client asking which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
        }


        private static class Proxy implements IAccountAuthAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String request(int requestType, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestType);
                    _data.writeString(content);
                    // Flag 0 makes this a blocking two-way call, so the calling thread waits until
                    // the service replies.
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Parcels come from a pool and are returned even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

}
