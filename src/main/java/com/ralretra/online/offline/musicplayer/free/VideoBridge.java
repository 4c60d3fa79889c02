/*
 * Declares a three-call Binder interface for handing a list of Video objects to another component,
 * picking which one to play, and releasing it. Stub receives the incoming transactions, checks the
 * descriptor, unpacks the arguments and calls the abstract methods that a subclass implements. A
 * caller must write the same descriptor token followed by the arguments in the order read here.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralretra.online.offline.musicplayer.free.bean.Video;

import java.util.List;

public interface VideoBridge extends IInterface {
    void setPlaylist(final List<Video> list) throws RemoteException;

    void playIndex(final int index) throws RemoteException;

    void release() throws RemoteException;

    public abstract static class Stub extends Binder implements VideoBridge {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process.
            this.attachInterface(this, "com.ralretra.online.offline.musicplayer.free.VideoBridge");
        }

        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Codes map to methods by their offset from FIRST_CALL_TRANSACTION: +0 is setPlaylist,
            // +1 playIndex and +2 release; any other code goes to Binder's own handling.
            switch (code) {
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ralretra.online.offline.musicplayer.free.VideoBridge");
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    // enforceInterface throws SecurityException when the parcel's token is not
                    // this descriptor, before any argument is read.
                    data.enforceInterface("com.ralretra.online.offline.musicplayer.free.VideoBridge");
                    this.setPlaylist(data.createTypedArrayList(Video.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("com.ralretra.online.offline.musicplayer.free.VideoBridge");
                    this.playIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface("com.ralretra.online.offline.musicplayer.free.VideoBridge");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
            }
        }
    }
}
