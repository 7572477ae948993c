/*
 * Binder IPC callback carrying compression and library-download events, each tagged with a task id
 * string. Stub is the receiving side: onTransact checks the interface token, reads the arguments
 * in the order Proxy wrote them and calls the matching abstract method. Proxy is the sending side
 * for a remote binder: each method writes the token, task id and arguments, transacts
 * synchronously with a numeric code and rethrows any exception the receiver reported. asInterface
 * chooses between a local Stub and a Proxy, _Parcel supplies the null-flag encodings for an Intent
 * and a list, and Default implements every method as a no-op.
 */
package com.miui.gallery2transcode.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ICompressCallback extends IInterface {
    /**
     * Proxy writes this token first in every call and Stub checks it, so both sides must use
     * exactly this string.
     */
    String DESCRIPTOR = "com.miui.gallery2transcode.aidl.ICompressCallback";

    void onCancel(String taskID) throws RemoteException;

    void onDownloadFinish(String taskID, boolean isSuccess, int errorCode) throws RemoteException;

    void onDownloadProgress(String taskID, int progress) throws RemoteException;

    void onDownloadStart(String taskID) throws RemoteException;

    void onError(String taskID, int errorType) throws RemoteException;

    void onProbeResult(String taskID, int recommendIndex, List<Resolution> datas) throws RemoteException;

    void onProgress(String taskID, int progress) throws RemoteException;

    void onSuccess(String taskID, Intent intent) throws RemoteException;

    public abstract class Stub extends Binder implements ICompressCallback {
        /**
         * The codes here must agree on both sides. onTransact and Proxy use the literal values 1
         * to 8 rather than these constants, so renumbering means editing the literals in both
         * places.
         */
        static final int TRANSACTION_onCancel = 4;
        static final int TRANSACTION_onDownloadFinish = 8;
        static final int TRANSACTION_onDownloadProgress = 7;
        static final int TRANSACTION_onDownloadStart = 6;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onProbeResult = 5;
        static final int TRANSACTION_onProgress = 1;
        static final int TRANSACTION_onSuccess = 2;

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in the same
         * process returns it instead of wrapping it.
         */
        public Stub() {
            attachInterface(this, ICompressCallback.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Within one process it returns the Stub itself, so calls
         * are plain method calls with no parceling; for any other binder it wraps the binder in a
         * Proxy.
         */
        public static ICompressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ICompressCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof ICompressCallback)) {
                return new Proxy(obj);
            }
            return (ICompressCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for codes 1 to 8 once the handler has run; any other code goes to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range must start with the interface token the Proxy writes;
            // enforceInterface throws a SecurityException on a mismatch.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(ICompressCallback.DESCRIPTOR);
            }
            // The interface transaction answers a descriptor query without any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ICompressCallback.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    onProgress(data.readString(), data.readInt());
                    // Writes the no-exception status that Proxy's readException expects at the
                    // start of the reply.
                    reply.writeNoException();
                    break;
                case 2:
                    // Reads the presence flag first: a 0 delivers a null Intent, and any other
                    // value is followed by the Intent's fields.
                    onSuccess(data.readString(), _Parcel.readTypedObject(data, Intent.CREATOR));
                    reply.writeNoException();
                    break;
                case 3:
                    onError(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case 4:
                    onCancel(data.readString());
                    reply.writeNoException();
                    break;
                case 5:
                    // createTypedArrayList reads the count and the per-element flags that
                    // writeTypedList wrote; a count of -1 yields a null list.
                    onProbeResult(data.readString(), data.readInt(), data.createTypedArrayList(Resolution.CREATOR));
                    reply.writeNoException();
                    break;
                case 6:
                    onDownloadStart(data.readString());
                    reply.writeNoException();
                    break;
                case 7:
                    onDownloadProgress(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case 8:
                    // The boolean travels as an int, and any non-zero value reads as true; Proxy
                    // writes only 1 or 0.
                    onDownloadFinish(data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        /**
         * Sends every call to the remote binder with flags 0 rather than one-way, so each method
         * blocks until the receiver's onTransact returns.
         */
        private static class Proxy implements ICompressCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(String taskId, int progress) throws RemoteException {
                // Both parcels come from Android's pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because the receiver's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(progress);
                    remote.transact(1, data, reply, 0);
                    // Reads the status the receiver wrote and rethrows the exception it reported,
                    // if any.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(String taskId, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    // A null Intent is written as a single 0, which the Stub turns back into null.
                    _Parcel.writeTypedObject(data, intent, 0);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String taskId, int errorType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(errorType);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCancel(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProbeResult(String taskId, int recommendIndex, List datas) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(recommendIndex);
                    // Example: a two-item list is written as 2, then 1 and the fields of each
                    // item; a null list is written as -1.
                    _Parcel.writeTypedList(data, datas, 0);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadStart(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(String taskId, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(progress);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFinish(String taskId, boolean isSuccess, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICompressCallback.DESCRIPTOR);
                    data.writeString(taskId);
                    // Encodes the boolean as 1 or 0 to match the Stub's non-zero test.
                    data.writeInt(isSuccess ? 1 : 0);
                    data.writeInt(errorCode);
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every callback does nothing, and asBinder returns null, so there is no binder to send to
     * another process.
     */
    public class Default implements ICompressCallback {
        public void onProgress(String taskID, int progress) throws RemoteException {
        }

        public void onSuccess(String taskID, Intent intent) throws RemoteException {
        }

        public void onError(String taskID, int errorType) throws RemoteException {
        }

        public void onCancel(String taskID) throws RemoteException {
        }

        public void onProbeResult(String taskID, int recommendIndex, List<Resolution> list) throws RemoteException {
        }

        public void onDownloadStart(String taskID) throws RemoteException {
        }

        public void onDownloadProgress(String taskID, int progress) throws RemoteException {
        }

        public void onDownloadFinish(String taskID, boolean isSuccess, int errorCode) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Null-aware encodings that Stub and Proxy share; the write side and the read side must keep
     * the same order of flags and fields.
     */
    class _Parcel {
        /**
         * Writes a presence flag of 1 followed by the object's fields, or a lone 0 for null.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel dest, T val, int parcelableFlags) {
            if (val != null) {
                dest.writeInt(1);
                val.writeToParcel(dest, parcelableFlags);
                return;
            }
            dest.writeInt(0);
        }

        /**
         * Mirrors writeTypedObject: it consumes the flag and then builds the object with the
         * creator only when the flag is non-zero.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes -1 for a null list; otherwise it writes the count and then each element through
         * writeTypedObject, so [a, null] becomes 2, 1, a's fields, 0.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel dest, List<T> list, int flags) {
            if (list == null) {
                dest.writeInt(-1);
                return;
            }
            int N = list.size();
            dest.writeInt(N);
            for (int i = 0; i < N; i++) {
                writeTypedObject(dest, list.get(i), flags);
            }
        }
    }
}
