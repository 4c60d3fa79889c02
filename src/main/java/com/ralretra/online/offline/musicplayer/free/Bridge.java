/*
 * Carries playback control calls between a caller and a player service across a Binder boundary.
 * asInterface gives the caller either the service's own Stub object, when it lives in the same
 * process, or a Proxy around a remote binder. Each Proxy method writes the interface token and its
 * arguments into pooled Parcels, sends a blocking transaction with a fixed code, rethrows any
 * remote exception and then reads the result. Stub.onTransact mirrors this: it checks the token,
 * reads arguments in the same order, calls the concrete implementation and writes a no-exception
 * marker before any result. readMusic and writeMusic are shared by both sides, so a nullable Music
 * crosses in one layout.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralretra.online.offline.musicplayer.free.bean.Music;

import java.util.List;

/**
 * Binder interface between the app and PlayService, which runs in its own process. The
 * descriptor and the transaction codes are the wire contract.
 */
public interface Bridge extends IInterface {

    /**
     * The list goes as a typed list; Parcel writes a null list as a count of -1, which
     * createTypedArrayList on the service side reads back as null.
     */
    void setPlayList(List<Music> playlist) throws RemoteException;

    /**
     * Comes back as a typed list built with Music.CREATOR, or null if the service returned null.
     */
    List<Music> getPlayList() throws RemoteException;

    /**
     * The index crosses as a bare int; neither Stub nor Proxy checks it against the playlist size.
     */
    void playAt(int index) throws RemoteException;

    void playPrevious() throws RemoteException;

    void togglePlayPause() throws RemoteException;

    /**
     * The position crosses as a bare int with no range check in this binder code.
     */
    void seekTo(int position) throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    /**
     * A 0 marker in the reply gives null, so callers must handle a missing current track.
     */
    Music getCurrentMusic() throws RemoteException;

    /**
     * The state is a plain string, and null survives the trip as null.
     */
    String getPlayState() throws RemoteException;

    /**
     * The mode string is passed through unchanged; no value is checked here.
     */
    void setPlayMode(String mode) throws RemoteException;

    /**
     * In a remote call the service receives a Music rebuilt from the parcel, not the caller's
     * object; in a same-process call asInterface skips parceling and the service receives the
     * caller's own object.
     */
    void removeMusic(Music m) throws RemoteException;

    void clearPlayList() throws RemoteException;

    /**
     * Sent in the same marker-plus-Music layout as removeMusic, so a null Music is allowed on the
     * wire.
     */
    void addMusic(Music m) throws RemoteException;

    void appendMusic(Music m) throws RemoteException;

    /**
     * Uses the typed-list format of setPlayList, so a null list arrives as null.
     */
    void addAll(List<Music> musicList) throws RemoteException;

    /**
     * Returned as a string list; a null list from the service reaches the caller as null.
     */
    List<String> getUpcomingPics() throws RemoteException;

    /**
     * The listener crosses as its binder; in a remote call the service gets what
     * IMusicPlayListener.Stub.asInterface builds from that binder, not the caller's reference.
     */
    void registerListener(IMusicPlayListener l) throws RemoteException;

    void unregisterListener(IMusicPlayListener l) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the Bridge methods, and incoming transactions
     * reach them through onTransact on the Binder thread that received them.
     */
    abstract class Stub extends Binder implements Bridge {
        /**
         * Proxy writes this descriptor as the interface token, and enforceInterface checks it.
         * Both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.ralretra.online.offline.musicplayer.free.Bridge";
        /**
         * These codes are part of the wire contract between Stub and Proxy. Add a new method at
         * the next offset and do not renumber existing ones.
         */
        private static final int TRANSACTION_setPlayList = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_getPlayList = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_playAt = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_playPrevious = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_togglePlayPause = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_getCurrentMusic = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_getPlayState = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_setPlayMode = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_removeMusic = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_clearPlayList = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_addMusic = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_appendMusic = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_addAll = IBinder.FIRST_CALL_TRANSACTION + 15;
        private static final int TRANSACTION_getUpcomingPics = IBinder.FIRST_CALL_TRANSACTION + 16;
        private static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * The last code is FIRST_CALL_TRANSACTION + 18, so a new method would take + 19.
         */
        private static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it in the same process; without it, even local callers would go through a Proxy and
            // parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns its local object
         * with no parceling. Otherwise calls go through a Proxy.
         */
        public static Bridge asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the object attached in the Stub constructor only when obj belongs to this
            // process and was registered with this descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local interface registered under the same descriptor but
            // of another type from being cast.
            if (((iin != null) && (iin instanceof Bridge))) {
                return ((Bridge) iin);
            }
            // A new Proxy is made on every call; nothing is cached per binder.
            return new Bridge.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is handed out directly as the IBinder for this
            // service.
            return this;
        }

        /**
         * A Music travels behind a leading int: 0 means null, anything else means a parceled Music
         * follows. Lists of Music are typed lists, read back with Music.CREATOR.
         */
        private static Music readMusic(Parcel data) {
            // Must read exactly what writeMusic wrote; a mismatch would shift every later read
            // from the same parcel.
            if (0 != data.readInt()) {
                return Music.CREATOR.createFromParcel(data);
            }
            return null;
        }

        /**
         * flags are passed to Music.writeToParcel: Proxy passes 0 for arguments, and onTransact
         * passes PARCELABLE_WRITE_RETURN_VALUE for a returned Music.
         */
        private static void writeMusic(Parcel data, Music music, int flags) {
            if (null != music) {
                data.writeInt(1);
                music.writeToParcel(data, flags);
            } else {
                data.writeInt(0);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read arguments in the order the matching Proxy method wrote them, and
            // write results in the order it reads them.
            switch (code) {
                // Answers a descriptor query from the Binder framework.
                case INTERFACE_TRANSACTION: {
                    // This case checks no interface token; it only replies with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setPlayList: {
                    // enforceInterface throws SecurityException if the token the Proxy wrote is
                    // not DESCRIPTOR, so the method is never called for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList reads the count that writeTypedList put first, then
                    // that many Music objects through the creator.
                    this.setPlayList(data.createTypedArrayList(Music.CREATOR));
                    // The no-exception marker must come before any result, because Proxy calls
                    // readException before reading the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<Music> result = this.getPlayList();
                    reply.writeNoException();
                    // The result follows the marker, matching the createTypedArrayList call in
                    // Proxy.getPlayList.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_playAt: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read straight into the call; any value the caller sent reaches
                    // playAt.
                    this.playAt(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playPrevious: {
                    data.enforceInterface(DESCRIPTOR);
                    this.playPrevious();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_togglePlayPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.togglePlayPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    final Music result = this.getCurrentMusic();
                    reply.writeNoException();
                    // A null result is written as a single 0 int, which Proxy.getCurrentMusic
                    // turns back into null.
                    writeMusic(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPlayState: {
                    data.enforceInterface(DESCRIPTOR);
                    final String result = this.getPlayState();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setPlayMode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPlayMode(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    // readMusic can yield null here, so removeMusic, addMusic and appendMusic
                    // implementations receive null when the caller passed null.
                    this.removeMusic(readMusic(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearPlayList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    this.addMusic(readMusic(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_appendMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    this.appendMusic(readMusic(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same typed-list format as setPlayList, so a null list arrives here as null.
                    this.addAll(data.createTypedArrayList(Music.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUpcomingPics: {
                    data.enforceInterface(DESCRIPTOR);
                    final List<String> result = this.getUpcomingPics();
                    reply.writeNoException();
                    // writeStringList pairs with createStringArrayList in Proxy.getUpcomingPics.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener is rebuilt from the strong binder the Proxy wrote; what a null
                    // binder yields is up to IMusicPlayListener.Stub.asInterface.
                    this.registerListener(IMusicPlayListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterListener(IMusicPlayListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the contract: holds the remote binder and turns each Bridge call into one
         * blocking transaction on it.
         */
        private static class Proxy implements Bridge {
            /**
             * The binder of the Stub in the other process; every call goes through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on sends the service's own
                // binder rather than a new one.
                return remote;
            }

            @Override
            public void setPlayList(List<Music> playlist) throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the count first, then each Music, matching
                    // createTypedArrayList in onTransact.
                    _data.writeTypedList(playlist);
                    // Flags 0 make a blocking call. readException rethrows any exception the
                    // remote side wrote.
                    remote.transact(Stub.TRANSACTION_setPlayList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<Music> getPlayList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPlayList, _data, _reply, 0);
                    _reply.readException();
                    // Reading the list before finally recycles the reply is needed; the list is
                    // built while the parcel is still valid.
                    return _reply.createTypedArrayList(Music.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, in the position onTransact reads it with readInt.
                    _data.writeInt(index);
                    remote.transact(Stub.TRANSACTION_playAt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playPrevious() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_playPrevious, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void togglePlayPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_togglePlayPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    remote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    // A RemoteException from transact, or an exception written by the service,
                    // leaves this method before returning; the parcels are still recycled.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Music getCurrentMusic() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentMusic, _data, _reply, 0);
                    _reply.readException();
                    // Parses the result with the shared readMusic before the reply is recycled; a
                    // 0 marker gives null.
                    return readMusic(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPlayState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPlayState, _data, _reply, 0);
                    _reply.readException();
                    // The string is read before the reply parcel is returned to the pool.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPlayMode(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so a null mode reaches the service as null.
                    _data.writeString(mode);
                    remote.transact(Stub.TRANSACTION_setPlayMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMusic(Music m) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 mark this Music as an argument rather than a return value.
                    writeMusic(_data, m, 0);
                    remote.transact(Stub.TRANSACTION_removeMusic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearPlayList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_clearPlayList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addMusic(Music m) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same marker-plus-Music layout as removeMusic; only the transaction code
                    // differs.
                    writeMusic(_data, m, 0);
                    remote.transact(Stub.TRANSACTION_addMusic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void appendMusic(Music m) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    writeMusic(_data, m, 0);
                    remote.transact(Stub.TRANSACTION_appendMusic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addAll(List<Music> musicList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the typed-list format, so the service side reads it with
                    // createTypedArrayList.
                    _data.writeTypedList(musicList);
                    remote.transact(Stub.TRANSACTION_addAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getUpcomingPics() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getUpcomingPics, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList pairs with writeStringList in onTransact.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(IMusicPlayListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder instead of causing a
                    // NullPointerException on asBinder.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(IMusicPlayListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, the same value registerListener sent for it, so
                    // the service can match the two calls.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
