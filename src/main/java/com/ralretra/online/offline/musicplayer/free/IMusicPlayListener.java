/*
 * Hand-written Binder plumbing for the callback interface declared below. The caller's side
 * obtains an IMusicPlayListener through Stub.asInterface. In another process that is a Proxy,
 * which writes each call's arguments into a Parcel and sends them with transact. On the receiving
 * side, Stub.onTransact reads the arguments back in the same order and calls the matching abstract
 * method. Both sides must agree on the descriptor string, on the three transaction codes and on
 * the order in which arguments are read and written.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralretra.online.offline.musicplayer.free.bean.Music;

/**
 * Binder interface for player callbacks across processes: progress, play state change and track
 * change.
 */
public interface IMusicPlayListener extends IInterface {

    void onProgress(int currentPosition, int duration) throws RemoteException;

    void onStateChanged(String state) throws RemoteException;

    void onMusicChanged(Music music) throws RemoteException;

    abstract class Stub extends Binder implements IMusicPlayListener {
        /**
         * The proxy writes this token at the start of every call, and enforceInterface checks it
         * on arrival. If the strings differ, enforceInterface throws.
         */
        private static final String DESCRIPTOR = "com.ralretra.online.offline.musicplayer.free.IMusicPlayListener";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION. Reordering or inserting a code breaks
         * callers built against the old numbering.
         */
        private static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onMusicChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the same process, queryLocalInterface returns the Stub itself, so calls skip
         * marshalling. Otherwise a Proxy wraps the remote binder. A null binder gives null.
         */
        public static IMusicPlayListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMusicPlayListener))) {
                return ((IMusicPlayListener) iin);
            }
            return new IMusicPlayListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    final int currentPosition = data.readInt();
                    final int duration = data.readInt();
                    this.onProgress(currentPosition, duration);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    final String state = data.readString();
                    this.onStateChanged(state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMusicChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    Music music;
                    // A leading int marks whether a Music object follows: 0 means null, and any
                    // other value means a parcelled Music. This matches the 1/0 flag that
                    // Proxy.onMusicChanged writes.
                    if (0 != data.readInt()) {
                        music = Music.CREATOR.createFromParcel(data);
                    } else {
                        music = null;
                    }
                    this.onMusicChanged(music);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicPlayListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(int currentPosition, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(currentPosition);
                    _data.writeInt(duration);
                    // Flags of 0 make this a two-way call that blocks until the other side
                    // returns. readException then rethrows any exception the receiver wrote into
                    // the reply.
                    remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(String state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(state);
                    remote.transact(Stub.TRANSACTION_onStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMusicChanged(Music music) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != music) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onMusicChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
