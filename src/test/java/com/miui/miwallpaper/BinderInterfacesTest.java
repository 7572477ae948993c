/*
 * Checks the binder plumbing of the keyguard wallpaper callback and service interfaces without a
 * real second process. `remote` wraps a stub in a plain Binder that forwards every transaction, so
 * `asInterface` builds a proxy and each call is marshalled into a Parcel and unmarshalled by the
 * stub. The service test skips the proxy and drives the stub's wire codes directly through `send`.
 * `send` writes the descriptor token and then the arguments, in the order each method reads them.
 */
package com.miui.miwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyguard wallpaper binder interfaces, sent across a binder that is not local. */
@RunWith(RobolectricTestRunner.class)
public class BinderInterfacesTest {

    /** A plain binder with no local interface, so asInterface hands back the Proxy. */
    private static IBinder remote(Binder target) {
        // The wrapper has no local interface of its own, so `asInterface` must marshal through it
        // rather than return the stub.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Rewinds the shared request parcel so the target reads from its first byte, the
                // interface token, before forwarding it unchanged with the same code, reply and
                // flags.
                data.setDataPosition(0);
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void remoteAnimationCallbackCrossesBinder() {
        // A one-element array gives the anonymous stub a counter it can change, since captured
        // locals must be effectively final.
        int[] finished = {0};
        IRemoteAnimationFinishedCallback.Stub stub = new IRemoteAnimationFinishedCallback.Stub() {
            @Override
            public void onFinished() {
                finished[0]++;
            }
        };
        // For a local stub, `asInterface` returns the very same object, and for null it returns
        // null, so no proxy is made in either case.
        assertSame(stub, IRemoteAnimationFinishedCallback.Stub.asInterface(stub));
        assertNull(IRemoteAnimationFinishedCallback.Stub.asInterface(null));
        IRemoteAnimationFinishedCallback proxy = IRemoteAnimationFinishedCallback.Stub.asInterface(remote(stub));
        // A distinct object proves the call below goes through marshalling and not a direct method
        // call.
        assertNotSame(stub, proxy);
        proxy.onFinished();
        // Exactly one increment shows the one-way call reached the stub once and was not lost or
        // repeated.
        assertEquals(1, finished[0]);
    }

    @Test
    public void keyguardCallbackCarriesOptionalRemoteViews() {
        List<RemoteViews> received = new ArrayList<>();
        IMiuiKeyguardWallpaperCallback.Stub stub = new IMiuiKeyguardWallpaperCallback.Stub() {
            @Override
            public void updateRemoteViews(RemoteViews first, RemoteViews second) {
                received.add(first);
                received.add(second);
            }
        };
        // The test builds a proxy over the forwarding binder, so both arguments are written to a
        // Parcel and read back on the stub side.
        IMiuiKeyguardWallpaperCallback proxy = IMiuiKeyguardWallpaperCallback.Stub.asInterface(remote(stub));
        // The first argument is a real RemoteViews and the second is null, which checks both the
        // present and the absent encoding.
        proxy.updateRemoteViews(new RemoteViews("com.miui.weather2map", android.R.layout.simple_list_item_1), null);
        assertEquals(2, received.size());
        // The received RemoteViews is a rebuilt copy, so it is compared by its layout id rather
        // than by identity.
        assertEquals(android.R.layout.simple_list_item_1, received.get(0).getLayoutId());
        // A null argument comes out as null rather than as an empty RemoteViews.
        assertNull(received.get(1));
    }

    @Test
    public void keyguardServiceDispatchesEachWireCode() throws RemoteException {
        // The list records calls in arrival order: the callback binder objects themselves, then
        // one string per plain call, so the order of the `send` lines fixes each index.
        List<Object> calls = new ArrayList<>();
        IMiuiKeyguardWallpaperService.Stub stub = new IMiuiKeyguardWallpaperService.Stub() {
            @Override
            public void setVisible(boolean visible) {
                calls.add("visible " + visible);
            }

            @Override
            public void registerCallback(IMiuiKeyguardWallpaperCallback callback) {
                calls.add(callback);
            }

            @Override
            public void setDark(boolean dark) {
                calls.add("dark " + dark);
            }

            @Override
            public void setScrollProgress(float progress, long extra) {
                calls.add("scroll " + progress + " " + extra);
            }

            @Override
            public void reset() {
                calls.add("reset");
            }
        };
        IMiuiKeyguardWallpaperCallback.Stub callback = new IMiuiKeyguardWallpaperCallback.Stub() {
            @Override
            public void updateRemoteViews(RemoteViews first, RemoteViews second) {
            }
        };
        // Code 1 registers a callback, first with a live stub binder and then with a null binder,
        // which must reach `registerCallback` as null.
        send(stub, 1, p -> p.writeStrongBinder(callback));
        send(stub, 1, p -> p.writeStrongBinder(null));
        // Booleans travel as ints: 2 is any non-zero value and reads as true, while the 0 sent
        // with code 3 reads as false.
        send(stub, 2, p -> p.writeInt(2));
        send(stub, 3, p -> p.writeInt(0));
        // The float is written before the long because `setScrollProgress` reads its arguments in
        // that order; 0.5 and 7 come back as "scroll 0.5 7".
        send(stub, 4, p -> {
            p.writeFloat(0.5f);
            p.writeLong(7L);
        });
        // `reset` takes no arguments, but the token is still written by `send`.
        send(stub, 5, p -> { });
        assertSame(callback, calls.get(0));
        assertNull(calls.get(1));
        // Entries 0 and 1 hold the two code-1 registrations, so the string calls start at index 2.
        assertEquals(List.of("visible true", "dark false", "scroll 0.5 7", "reset"), calls.subList(2, 6));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION needs no token or arguments, and the stub answers it by writing
        // its descriptor into the reply.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        // The reply's position is left after the written string, so it is rewound before reading.
        reply.setDataPosition(0);
        assertEquals("com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService", reply.readString());
        assertNotNull(stub.asBinder());
    }

    private interface Writer {
        void write(Parcel parcel);
    }

    /**
     * Sends one raw transaction to a stub, with no proxy and an empty fresh reply. Only the
     * request parcel is recycled afterwards.
     */
    private static void send(Binder binder, int code, Writer writer) throws RemoteException {
        Parcel data = Parcel.obtain();
        // The descriptor token goes first, ahead of whatever the writer adds; it is the same
        // string the stub reports for INTERFACE_TRANSACTION.
        data.writeInterfaceToken("com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService");
        writer.write(data);
        // Writing left the position at the end, so the parcel is rewound for the stub to read it
        // from the token onward.
        data.setDataPosition(0);
        binder.transact(code, data, Parcel.obtain(), 0);
        data.recycle();
    }
}
