/*
 * Defines the binder contract through which a client drives a video compression service across
 * processes. Stub.asInterface gives the caller an IVideoCompress: in the service's own process
 * this is the Stub itself, and elsewhere it is a Proxy that packs each call into a Parcel and
 * sends it under a transaction code. Stub.onTransact reads the same fields in the same order,
 * calls the subclass's method and writes the result back. A task id comes from prepare and is then
 * passed to start or stop, while deleteFile stands alone. _Parcel supplies the presence-flag
 * encoding that both sides use for the Intent.
 */
package com.miui.gallery2transcode.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * AIDL interface for video compression.
 */
public interface IVideoCompress extends IInterface {
    /**
     * The interface token that every Proxy call writes first and that Stub checks, so both
     * processes must hold the identical string.
     */
    String DESCRIPTOR = "com.miui.gallery2transcode.aidl.IVideoCompress";

    public abstract class Stub extends Binder implements IVideoCompress {
        /**
         * These codes are the wire identity of each method, counted up from
         * Binder.FIRST_CALL_TRANSACTION, which is 1. A client and service built with different
         * numbering would dispatch calls to the wrong method.
         */
        final static int TRANSACTION_prepare = 1;
        final static int TRANSACTION_start = 2;
        final static int TRANSACTION_stop = 3;
        final static int TRANSACTION_deleteFile = 4;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so that
            // same-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVideoCompress asInterface(IBinder binder) {
            // A null binder, such as one from a failed bind, yields null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IVideoCompress)) {
                return (IVideoCompress) iInterface;
            }
            // The binder belongs to another process, so every call on the result is marshalled
            // through Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only application codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_prepare: {
                    // The read order here (presence flag and Intent, then int, then binder) has to
                    // mirror Proxy.prepare exactly, or every later field is misread.
                    Intent uri = _Parcel.readTypedObject(data,
                            Intent.CREATOR);
                    int resolutionId = data.readInt();
                    // The client's callback arrives as a raw binder and is wrapped here, so the
                    // service can call back into the client's process.
                    ICompressCallback callback = ICompressCallback.Stub.asInterface(
                            data.readStrongBinder());
                    String taskId = this.prepare(
                            uri,
                            resolutionId,
                            callback
                    );
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before it reads the task id.
                    reply.writeNoException();
                    reply.writeString(taskId);
                    return true;
                }
                case TRANSACTION_start: {
                    String taskId = data.readString();
                    int videoWidth = data.readInt();
                    int videoHeight = data.readInt();
                    this.start(taskId, videoWidth, videoHeight);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    String taskId = data.readString();
                    this.stop(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    String filePath = data.readString();
                    boolean deleted = this.deleteFile(filePath);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, and Proxy.deleteFile
                    // treats any nonzero value as true.
                    reply.writeInt(deleted ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes, including other system transactions, go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half, which turns each method into a synchronous transact on the remote
         * binder.
         */
        private static class Proxy implements IVideoCompress {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String prepare(
                    Intent uri,
                    int resolutionTag,
                    ICompressCallback callback
            ) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, uri, 0);
                    data.writeInt(resolutionTag);
                    data.writeStrongInterface(callback);
                    // Flag 0 makes a two-way call, so the thread blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_prepare, data, reply, 0);
                    // Rethrows any exception that the service wrote into the reply, before the
                    // return value is read.
                    reply.readException();
                    String taskId = reply.readString();
                    return taskId;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(String taskId, int videoWidth, int videoHeight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(videoWidth);
                    data.writeInt(videoHeight);
                    remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteFile(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    remote.transact(TRANSACTION_deleteFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose methods return null or false and send nothing over binder.
     */
    public class Default implements IVideoCompress {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String prepare(
                Intent intent,
                int resolutionIndex,
                ICompressCallback callback
        ) throws RemoteException {
            return null;
        }

        @Override
        public void start(String taskId, int videoWidth, int videoHeight) throws RemoteException {

        }

        @Override
        public void stop(String taskId) throws RemoteException {

        }

        @Override
        public boolean deleteFile(String filePath) throws RemoteException {
            return false;
        }
    }

    /**
     * Prepare a compress task for the input video.
     *
     * @param intent           contains the uri of the input video.
     * @param resolutionIndex  the resolution index of the task.
     * @param callback         {@link ICompressCallback}
     * @return task id.
     * @throws RemoteException remote exception.
     */
    String prepare(
            Intent intent,
            int resolutionIndex,
            ICompressCallback callback
    ) throws RemoteException;

    /**
     * Start the compress task.
     *
     * @param taskId      the task id.
     * @param videoWidth  the width of target video.
     * @param videoHeight the height of target video.
     * @throws RemoteException               remote exception.
     */
    void start(String taskId, int videoWidth, int videoHeight) throws RemoteException;

    /**
     * Stop the compress task.
     *
     * @param taskId the task id.
     * @throws RemoteException remote exception.
     */
    void stop(String taskId) throws RemoteException;

    /**
     * Delete the cache file.
     *
     * @param filePath the file name, relative to the service's files directory.
     * @return the result of the deletion.
     * @throws RemoteException remote exception.
     */
    boolean deleteFile(String filePath) throws RemoteException;

    /**
     * Encodes an optional Parcelable as an int flag, 1 when an object follows and 0 for null, so a
     * null Intent survives the round trip.
     */
    class _Parcel {
        private static <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c
        ) {
            // Any nonzero flag means the object's fields follow and the creator consumes them; 0
            // means nothing more was written.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value,
                int parcelableFlags
        ) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

    }
}
