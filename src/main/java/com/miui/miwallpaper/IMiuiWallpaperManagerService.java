/*
 * Defines the Binder calls for a wallpaper manager service and the code that carries them between
 * processes. On the service side, Stub.onTransact maps each numbered transaction code to one
 * interface method. It reads that method's arguments from the data parcel in a fixed order, then
 * writes an exception status and the result into the reply. On the client side, Proxy writes the
 * interface token and the arguments in that same order, calls transact with the matching code, and
 * reads the status and result back. ParcelHelper holds the nullable-object and list encoding both
 * sides share. Stub.asInterface picks a local object or a Proxy, and Default returns fixed values
 * without any binder.
 */
package com.miui.miwallpaper;

import android.app.WallpaperColors;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;
import android.view.SurfaceControl;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IMiuiWallpaperManagerService extends IInterface {

    /**
     * Code 2. The stub reads type, name, path and a nullable component, then passes a fresh empty
     * list as outNames. It returns the map first and then whatever names the implementation added
     * to that list.
     */
    Map getWallpaperInfos(int type, String name, String path, ComponentName component, List outNames);

    /**
     * Code 9. The proxy writes the callback binder, then userId, then serviceTag, the same order
     * the stub reads them before calling this method.
     */
    void registerCallback(IMiuiWallpaperManagerCallback callback, int userId, String serviceTag) throws RemoteException;

    /**
     * Code 22: one int in, and one int back after the no-exception marker.
     */
    int getWallpaperVersion(int type);

    /**
     * Code 47. The caller sends only the length of outDimensions. The stub allocates an array of
     * that length, or null when the length is negative, lets the implementation fill it, and sends
     * it back whole.
     */
    void getWallpaperDimensions(Bundle options, int[] outDimensions);

    /**
     * Code 36. It takes no arguments, and the proxy reads a single int after the exception status.
     */
    int getWallpaperCount() throws RemoteException;

    /**
     * Code 51. force travels as an int, 1 for true and 0 for false, and the boolean result comes
     * back the same way.
     */
    boolean requestWallpaperChange(boolean force);

    /**
     * Code 11. Both views are read through the presence flag, so either one may arrive as null.
     */
    void setRemoteViews(RemoteViews views, RemoteViews secondaryViews);

    /**
     * Code 29. The incoming map is read with the class loader of the concrete stub class, and the
     * returned map goes back through writeMap.
     */
    Map getWallpaperExtras(int type, boolean enabled, Map extras);

    /**
     * Code 48. The stub replies with only a no-exception marker.
     */
    void setWallpaperLocked(boolean locked);

    /**
     * Code 14: a type int in, and a nullable string back.
     */
    String getWallpaperSource(int type);

    /**
     * Code 4. The reply carries nothing but the status.
     */
    void resetWallpaper(int type);

    /**
     * Code 43. The reply carries nothing but the status.
     */
    void switchWallpaper(int type);

    /**
     * Code 52. The result is sent with writeList, which tags each element with its type so the
     * other side can rebuild it.
     */
    List getWallpaperHistory(int type);

    /**
     * Code 24. The boolean goes back as the int 1 or 0.
     */
    boolean isLiveWallpaper(int type);

    /**
     * Code 31. The surface is written with a presence int and flag value 1, so a null result
     * reaches the caller as null.
     */
    SurfaceControl getWallpaperSurface(int type);

    /**
     * Code 6. The proxy sends the type and returns the string the stub writes after its
     * no-exception marker, and a null string survives the round trip.
     */
    String getWallpaperPath(int type) throws RemoteException;

    /**
     * Code 45, encoded the same way as getWallpaperSurface.
     */
    SurfaceControl getKeyguardSurface(int type);

    /**
     * Code 35: one int in and one int back.
     */
    int getWallpaperType(int type);

    /**
     * Code 26. options is read last from the parcel, after the component, even though outNames
     * comes before it in this parameter list. The stub creates outNames itself and appends it to
     * the reply after the map.
     */
    Map queryWallpapersWithBundle(int type, String name, ComponentName component, List outNames, Bundle options);

    /**
     * Code 32. The boolean goes back as 1 or 0.
     */
    boolean isWallpaperActive(int type);

    /**
     * Code 33. The boolean goes back as 1 or 0.
     */
    boolean isWallpaperLocked(int type);

    /**
     * Code 25: a type int in, and a nullable string back.
     */
    String getWallpaperPackage(int type);

    /**
     * Code 5. The proxy reads the colors through ParcelHelper.readParcelable, so a zero presence
     * int yields null and not an empty object.
     */
    WallpaperColors getWallpaperColors(int type) throws RemoteException;

    /**
     * Code 17. The flag arrives as an int, and the stub writes nothing to the reply.
     */
    void setKeyguardVisible(boolean visible);

    /**
     * Code 50. The boolean goes back as 1 or 0.
     */
    boolean isWallpaperDefault(int type);

    /**
     * Code 42. The proxy waits for the reply and rethrows any exception the service wrote into it.
     */
    void setWallpaperVisible(boolean visible) throws RemoteException;

    /**
     * Code 16. It is sent one-way with no reply parcel, so the proxy returns without waiting for
     * the service to run it.
     */
    void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) throws RemoteException;

    /**
     * Code 18. Nothing is written to the reply.
     */
    void setScrollEnabled(boolean enabled);

    /**
     * Code 53. The stub reads type, name and a nullable bundle in that order, and sends the result
     * bundle back behind a presence int.
     */
    Bundle getWallpaperResult(int type, String name, Bundle extras);

    /**
     * Code 19. The stub reads the float before the long, so a sender must write them in that
     * order.
     */
    void setParallax(float offset, long duration);

    /**
     * Code 28. The type int is read before the name string, and the reply holds only the status.
     */
    void setWallpaperName(int type, String name);

    /**
     * Code 30, encoded exactly like getWallpaperExtras.
     */
    Map getWallpaperConfig(int type, boolean enabled, Map config);

    /**
     * Code 20. It reads no arguments and writes nothing to the reply.
     */
    void notifyWallpaperChanged();

    /**
     * Code 46. The reply holds only the status.
     */
    void unlockWallpaper();

    /**
     * Code 41: a single nullable surface, read through the presence flag.
     */
    void attachSurface(Surface surface);

    /**
     * Code 37. type is read before displayId, and the returned descriptor is written with flag
     * value 1.
     */
    ParcelFileDescriptor getWallpaperFileForDisplay(int type, int displayId);

    /**
     * Code 44. The stub writes nothing to the reply.
     */
    void dismissWallpaper(int type);

    /**
     * Code 40. The world surface is written first and the keyguard surface second, each behind a
     * presence int; swapping them would hand each surface to the other parameter.
     */
    void attachSurfaces(Surface worldSurface, Surface keyguardSurface) throws RemoteException;

    /**
     * Code 23. The stub reads the two booleans, the type int and the callback binder in parameter
     * order, and writes nothing to the reply.
     */
    void startRemoteAnimation(boolean enabled, boolean animated, int type, IRemoteAnimationFinishedCallback finishedCallback);

    /**
     * Code 38. The stub reads the three values in parameter order, and the reply holds only the
     * status.
     */
    void setWallpaperAnimated(boolean animated, boolean enabled, int type);

    /**
     * Code 21. The layout matches queryWallpapers, with one more boolean, filtered, read right
     * after enabled.
     */
    Map queryWallpapersFiltered(int type, String name, String path, ComponentName component, boolean enabled, boolean filtered, List outNames);

    /**
     * Code 13. The stub reads type, name, path, a nullable component and enabled, then returns the
     * map followed by outNames as a string list.
     */
    Map queryWallpapers(int type, String name, String path, ComponentName component, boolean enabled, List outNames);

    /**
     * Code 49. The boolean goes back as 1 or 0.
     */
    boolean isWallpaperAnimating() throws RemoteException;

    /**
     * Code 34. The proxy treats any nonzero int in the reply as true.
     */
    boolean isWallpaperInUse(int type) throws RemoteException;

    /**
     * Code 15: no arguments, and a nullable string back.
     */
    String getWallpaperTag();

    /**
     * Code 39. The elements go back through ParcelHelper.writeParcelableList, so each must be a
     * Parcelable, and a null list is sent as the count -1.
     */
    List getWallpaperList();

    /**
     * Code 7. The path is read first, then type, then enabled and force as ints; the result is a
     * nullable string.
     */
    String copyWallpaper(String path, int type, boolean enabled, boolean force);

    /**
     * Code 12: a type int in, and a nullable string back.
     */
    String getWallpaperName(int type);

    /**
     * Code 3. The reply holds only the status.
     */
    void removeWallpaper(int type);

    /**
     * Code 27. The type is read before a nullable bundle, and nothing is written to the reply.
     */
    void sendWallpaperCommand(int type, Bundle extras);

    /**
     * Code 1, which equals FIRST_CALL_TRANSACTION. It takes no arguments and returns one float.
     */
    float getWallpaperScale() throws RemoteException;

    /**
     * Code 8. The stub writes the descriptor with flag value 1, and ParcelFileDescriptor closes
     * the service's own copy when written with that flag.
     */
    ParcelFileDescriptor getWallpaperFile(int type) throws RemoteException;

    /**
     * Code 10. The callback is written as a strong binder and turned back into an interface by the
     * callback stub's asInterface before the call.
     */
    void unregisterCallback(IMiuiWallpaperManagerCallback callback) throws RemoteException;

    /**
     * Holds the encoding shared by the stub and the proxy, so whatever one side writes with these
     * helpers the other reads with them.
     */
    abstract class ParcelHelper {
        /**
         * Reads the presence int first. Any nonzero value means an object follows, which the
         * creator builds; zero means null, and nothing more is consumed.
         */
        static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes -1 for a null list, otherwise the size and then each element through
         * writeParcelable. For example, [a, null, b] becomes 3, 1, a's fields, 0, 1, b's fields.
         */
        static <T extends Parcelable> void writeParcelableList(Parcel dest, List<T> list, int flags) {
            if (list == null) {
                dest.writeInt(-1);
                return;
            }
            int size = list.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeParcelable(dest, list.get(i), flags);
            }
        }

        /**
         * Puts a 1 before a present value's own fields and a lone 0 for null. readParcelable
         * depends on that leading int, so the two methods must change together. The stub passes
         * flags 1 for return values and the proxy passes 0 for arguments.
         */
        static void writeParcelable(Parcel dest, Parcelable value, int flags) {
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, flags);
                return;
            }
            dest.writeInt(0);
        }
    }

    /**
     * Base class for the service side. A concrete service extends it and implements the methods;
     * each incoming transaction is decoded in onTransact and answered through the reply parcel.
     */
    abstract class Stub extends Binder implements IMiuiWallpaperManagerService {

        public Stub() {
            // Registers this object under the descriptor. Later, queryLocalInterface on the same
            // binder inside this process returns it, which lets asInterface skip the Proxy.
            attachInterface(this, "com.miui.miwallpaper.IMiuiWallpaperManagerService");
        }

        /**
         * A null binder gives null. A binder living in this process yields the object itself, so
         * calls are direct method calls with no parcel work. Any other binder is wrapped in a new
         * Proxy.
         */
        public static IMiuiWallpaperManagerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.miui.miwallpaper.IMiuiWallpaperManagerService");
            return (localInterface == null || !(localInterface instanceof IMiuiWallpaperManagerService)) ? new Proxy(binder) : (IMiuiWallpaperManagerService) localInterface;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range must carry the token written by the
            // proxy's writeInterfaceToken. enforceInterface throws if the token names another
            // descriptor, and it does so before any argument is read. System transactions such as
            // the interface query carry no token and skip this check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.miwallpaper.IMiuiWallpaperManagerService");
            }
            // The interface transaction is answered with the descriptor
            if (code != INTERFACE_TRANSACTION) {
                // Codes 12 through 53 are handled in this switch. Any other code falls to the
                // inner switch for codes 1 through 11, and anything left goes to Binder's own
                // handling.
                switch (code) {
                    case 12:
                        String wallpaperName = getWallpaperName(data.readInt());
                        reply.writeNoException();
                        reply.writeString(wallpaperName);
                        break;
                    case 13:
                        // The names list is created empty here and filled by the implementation.
                        // It goes back after the map, so the caller must read the map first.
                        int queryType = data.readInt();
                        String queryName = data.readString();
                        String queryPath = data.readString();
                        // readParcelable consumes the presence int, so a null component costs one
                        // int in the data parcel.
                        ComponentName queryComponent = ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                        boolean queryEnabled = data.readInt() != 0;
                        ArrayList queryNames = new ArrayList();
                        Map queryResult = queryWallpapers(queryType, queryName, queryPath, queryComponent, queryEnabled, queryNames);
                        reply.writeNoException();
                        reply.writeMap(queryResult);
                        reply.writeStringList(queryNames);
                        break;
                    case 14:
                        String wallpaperSource = getWallpaperSource(data.readInt());
                        reply.writeNoException();
                        reply.writeString(wallpaperSource);
                        break;
                    case 15:
                        String wallpaperTag = getWallpaperTag();
                        reply.writeNoException();
                        reply.writeString(wallpaperTag);
                        break;
                    case 16:
                        // No reply is written. The proxy sends this code with the one-way flag and
                        // a null reply parcel, so nothing would read it.
                        registerKeyguardCallback(IMiuiKeyguardWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
                        break;
                    case 17:
                        setKeyguardVisible(data.readInt() != 0);
                        break;
                    case 18:
                        setScrollEnabled(data.readInt() != 0);
                        break;
                    case 19:
                        // Java evaluates call arguments left to right, so the float is consumed
                        // before the long.
                        setParallax(data.readFloat(), data.readLong());
                        break;
                    case 20:
                        notifyWallpaperChanged();
                        break;
                    case 21:
                        int filterType = data.readInt();
                        String filterName = data.readString();
                        String filterPath = data.readString();
                        ComponentName filterComponent = ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                        boolean filterEnabled = data.readInt() != 0;
                        boolean filtered = data.readInt() != 0;
                        ArrayList filterNames = new ArrayList();
                        Map filterResult = queryWallpapersFiltered(filterType, filterName, filterPath, filterComponent, filterEnabled, filtered, filterNames);
                        reply.writeNoException();
                        reply.writeMap(filterResult);
                        reply.writeStringList(filterNames);
                        break;
                    case 22:
                        int wallpaperVersion = getWallpaperVersion(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(wallpaperVersion);
                        break;
                    case 23:
                        // The reads run left to right: enabled, animated, the type int, then the
                        // callback binder.
                        startRemoteAnimation(data.readInt() != 0, data.readInt() != 0, data.readInt(), IRemoteAnimationFinishedCallback.Stub.asInterface(data.readStrongBinder()));
                        break;
                    case 24:
                        boolean isLiveWallpaper = isLiveWallpaper(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isLiveWallpaper ? 1 : 0);
                        break;
                    case 25:
                        String wallpaperPackage = getWallpaperPackage(data.readInt());
                        reply.writeNoException();
                        reply.writeString(wallpaperPackage);
                        break;
                    case 26:
                        int bundleType = data.readInt();
                        String bundleName = data.readString();
                        ComponentName bundleComponent = ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                        ArrayList<String> bundleNames = new ArrayList<>();
                        // bundleNames is created before the call. The bundle read sits last in the
                        // argument list, so it comes out of the parcel after the component.
                        Map bundleResult = queryWallpapersWithBundle(bundleType, bundleName, bundleComponent, bundleNames, ParcelHelper.readParcelable(data, Bundle.CREATOR));
                        reply.writeNoException();
                        reply.writeMap(bundleResult);
                        reply.writeStringList(bundleNames);
                        break;
                    case 27:
                        sendWallpaperCommand(data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                        break;
                    case 28:
                        int nameType = data.readInt();
                        String newName = data.readString();
                        setWallpaperName(nameType, newName);
                        reply.writeNoException();
                        break;
                    case 29:
                        // getClass() gives the runtime subclass, so map values of Parcelable types
                        // defined alongside the implementation can be resolved with its loader.
                        Map wallpaperExtras = getWallpaperExtras(data.readInt(), data.readInt() != 0, data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeMap(wallpaperExtras);
                        break;
                    case 30:
                        Map wallpaperConfig = getWallpaperConfig(data.readInt(), data.readInt() != 0, data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        reply.writeMap(wallpaperConfig);
                        break;
                    case 31:
                        SurfaceControl wallpaperSurface = getWallpaperSurface(data.readInt());
                        reply.writeNoException();
                        // Flag value 1 marks the surface as a return value as it is written.
                        ParcelHelper.writeParcelable(reply, wallpaperSurface, 1);
                        break;
                    case 32:
                        boolean isWallpaperActive = isWallpaperActive(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isWallpaperActive ? 1 : 0);
                        break;
                    case 33:
                        boolean isWallpaperLocked = isWallpaperLocked(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isWallpaperLocked ? 1 : 0);
                        break;
                    case 34:
                        boolean isWallpaperInUse = isWallpaperInUse(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isWallpaperInUse ? 1 : 0);
                        break;
                    case 35:
                        int wallpaperType = getWallpaperType(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(wallpaperType);
                        break;
                    case 36:
                        int wallpaperCount = getWallpaperCount();
                        reply.writeNoException();
                        reply.writeInt(wallpaperCount);
                        break;
                    case 37:
                        ParcelFileDescriptor wallpaperFileForDisplay = getWallpaperFileForDisplay(data.readInt(), data.readInt());
                        reply.writeNoException();
                        // Writing a ParcelFileDescriptor with flag value 1 closes the service's
                        // copy after it is written into the reply.
                        ParcelHelper.writeParcelable(reply, wallpaperFileForDisplay, 1);
                        break;
                    case 38:
                        boolean animated = data.readInt() != 0;
                        // animated is read into a local first, so it is the first of the three
                        // values taken from the parcel.
                        setWallpaperAnimated(animated, data.readInt() != 0, data.readInt());
                        reply.writeNoException();
                        break;
                    case 39:
                        List wallpaperList = getWallpaperList();
                        reply.writeNoException();
                        // A null list is sent as -1, and each element carries its own presence
                        // int.
                        ParcelHelper.writeParcelableList(reply, wallpaperList, 1);
                        break;
                    case 40:
                        // The world surface is read before the keyguard surface, matching the
                        // order the proxy writes them.
                        attachSurfaces(ParcelHelper.readParcelable(data, Surface.CREATOR), ParcelHelper.readParcelable(data, Surface.CREATOR));
                        reply.writeNoException();
                        break;
                    case 41:
                        attachSurface(ParcelHelper.readParcelable(data, Surface.CREATOR));
                        reply.writeNoException();
                        break;
                    case 42:
                        boolean visible = data.readInt() != 0;
                        setWallpaperVisible(visible);
                        reply.writeNoException();
                        break;
                    case 43:
                        switchWallpaper(data.readInt());
                        reply.writeNoException();
                        break;
                    case 44:
                        int dismissType = data.readInt();
                        dismissWallpaper(dismissType);
                        break;
                    case 45:
                        SurfaceControl keyguardSurface = getKeyguardSurface(data.readInt());
                        reply.writeNoException();
                        ParcelHelper.writeParcelable(reply, keyguardSurface, 1);
                        break;
                    case 46:
                        unlockWallpaper();
                        reply.writeNoException();
                        break;
                    case 47:
                        Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                        int dimensionCount = data.readInt();
                        // out array sized by the caller, filled by the implementation;
                        // it is written back in the reply, so it must fit in one transaction
                        if (dimensionCount > IBinder.getSuggestedMaxIpcSizeBytes() / Integer.BYTES) {
                            // The check runs before any allocation. For example, with a limit of L
                            // bytes, any count above L/4 throws here instead of allocating a huge
                            // array.
                            throw new IllegalArgumentException("Array length too large: " + dimensionCount);
                        }
                        // A negative count means the caller sent a null array, so the
                        // implementation gets null and writeIntArray sends -1. For a count of 3, a
                        // zeroed int[3] is passed, filled, and sent back as 3 followed by three
                        // ints.
                        int[] dimensions = dimensionCount < 0 ? null : new int[dimensionCount];
                        getWallpaperDimensions(bundle, dimensions);
                        reply.writeNoException();
                        reply.writeIntArray(dimensions);
                        break;
                    case 48:
                        boolean locked = data.readInt() != 0;
                        setWallpaperLocked(locked);
                        reply.writeNoException();
                        break;
                    case 49:
                        boolean isWallpaperAnimating = isWallpaperAnimating();
                        reply.writeNoException();
                        reply.writeInt(isWallpaperAnimating ? 1 : 0);
                        break;
                    case 50:
                        boolean isWallpaperDefault = isWallpaperDefault(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isWallpaperDefault ? 1 : 0);
                        break;
                    case 51:
                        boolean force = data.readInt() != 0;
                        boolean requestWallpaperChange = requestWallpaperChange(force);
                        reply.writeNoException();
                        reply.writeInt(requestWallpaperChange ? 1 : 0);
                        break;
                    case 52:
                        List wallpaperHistory = getWallpaperHistory(data.readInt());
                        reply.writeNoException();
                        // writeList writes the size, then each element with a type tag.
                        reply.writeList(wallpaperHistory);
                        break;
                    case 53:
                        // The reads run left to right: type, name, then a nullable bundle.
                        Bundle wallpaperResult = getWallpaperResult(data.readInt(), data.readString(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                        reply.writeNoException();
                        ParcelHelper.writeParcelable(reply, wallpaperResult, 1);
                        break;
                    default:
                        switch (code) {
                            case 1:
                                float wallpaperScale = getWallpaperScale();
                                reply.writeNoException();
                                reply.writeFloat(wallpaperScale);
                                break;
                            case 2:
                                int infoType = data.readInt();
                                String infoName = data.readString();
                                String infoPath = data.readString();
                                ComponentName infoComponent = ParcelHelper.readParcelable(data, ComponentName.CREATOR);
                                ArrayList infoNames = new ArrayList();
                                Map wallpaperInfos = getWallpaperInfos(infoType, infoName, infoPath, infoComponent, infoNames);
                                reply.writeNoException();
                                reply.writeMap(wallpaperInfos);
                                reply.writeStringList(infoNames);
                                break;
                            case 3:
                                int removeType = data.readInt();
                                removeWallpaper(removeType);
                                reply.writeNoException();
                                break;
                            case 4:
                                int resetType = data.readInt();
                                resetWallpaper(resetType);
                                reply.writeNoException();
                                break;
                            case 5:
                                int colorsType = data.readInt();
                                WallpaperColors wallpaperColors = getWallpaperColors(colorsType);
                                reply.writeNoException();
                                ParcelHelper.writeParcelable(reply, wallpaperColors, 1);
                                break;
                            case 6:
                                int pathType = data.readInt();
                                String wallpaperPath = getWallpaperPath(pathType);
                                reply.writeNoException();
                                reply.writeString(wallpaperPath);
                                break;
                            case 7:
                                String sourcePath = data.readString();
                                int copyType = data.readInt();
                                // The path is read before the type, then two ints that become
                                // enabled and force in that order.
                                String copyWallpaper = copyWallpaper(sourcePath, copyType, data.readInt() != 0, data.readInt() != 0);
                                reply.writeNoException();
                                reply.writeString(copyWallpaper);
                                break;
                            case 8:
                                int fileType = data.readInt();
                                ParcelFileDescriptor wallpaperFile = getWallpaperFile(fileType);
                                reply.writeNoException();
                                ParcelHelper.writeParcelable(reply, wallpaperFile, 1);
                                break;
                            case 9:
                                // The binder is read first, then userId, then the tag, mirroring
                                // the proxy's registerCallback.
                                IMiuiWallpaperManagerCallback registeredCallback = IMiuiWallpaperManagerCallback.Stub.asInterface(data.readStrongBinder());
                                int callbackUserId = data.readInt();
                                String callbackTag = data.readString();
                                registerCallback(registeredCallback, callbackUserId, callbackTag);
                                reply.writeNoException();
                                break;
                            case 10:
                                IMiuiWallpaperManagerCallback unregisteredCallback = IMiuiWallpaperManagerCallback.Stub.asInterface(data.readStrongBinder());
                                unregisterCallback(unregisteredCallback);
                                reply.writeNoException();
                                break;
                            case 11:
                                setRemoteViews(ParcelHelper.readParcelable(data, RemoteViews.CREATOR), ParcelHelper.readParcelable(data, RemoteViews.CREATOR));
                                reply.writeNoException();
                                break;
                            default:
                                // Binder's own onTransact handles the remaining system codes and
                                // returns false for any code it does not recognize.
                                return super.onTransact(code, data, reply, flags);
                        }
                }
                // Returning true tells the binder layer the code was handled, so the reply filled
                // above goes back to the caller.
                return true;
            }
            reply.writeString("com.miui.miwallpaper.IMiuiWallpaperManagerService");
            return true;
        }

        /**
         * The client side of a remote service. Each marshalled method obtains pooled Parcels,
         * writes the token and arguments in the order the stub reads them, and calls transact with
         * the matching code. Both parcels are recycled in finally, whether or not an exception is
         * thrown.
         */
        private static class Proxy implements IMiuiWallpaperManagerService {
            /**
             * The remote binder that every marshalled call goes through, set once in the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void registerCallback(IMiuiWallpaperManagerCallback callback, int userId, String serviceTag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeStrongInterface(callback);
                    data.writeInt(userId);
                    data.writeString(serviceTag);
                    // Flag 0 makes the call synchronous, so transact blocks until the stub has
                    // filled the reply.
                    this.mRemote.transact(9, data, reply, 0);
                    // Rethrows an exception the service recorded with writeException. After
                    // writeNoException it returns quietly and leaves the reply positioned at the
                    // result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getWallpaperCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    this.mRemote.transact(36, data, reply, 0);
                    reply.readException();
                    // The int is read only after readException has consumed the status header;
                    // reading it earlier would return the status instead.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getWallpaperPath(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    // The string is read after the status header, and a null written by the stub
                    // comes back as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public WallpaperColors getWallpaperColors(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // A zero presence int in the reply yields null here.
                    return ParcelHelper.readParcelable(reply, WallpaperColors.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so the result is the same binder the
                // proxy wraps.
                return this.mRemote;
            }

            @Override
            public void setWallpaperVisible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    // The boolean is sent as 1 or 0, and the stub treats any nonzero value as
                    // true.
                    data.writeInt(visible ? 1 : 0);
                    this.mRemote.transact(42, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeStrongInterface(callback);
                    // Flag 1 is the one-way flag, so transact returns at once, and no reply parcel
                    // is obtained or recycled.
                    this.mRemote.transact(16, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void attachSurfaces(Surface worldSurface, Surface keyguardSurface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    // Flag 0 is used because these are arguments, not return values.
                    ParcelHelper.writeParcelable(data, worldSurface, 0);
                    ParcelHelper.writeParcelable(data, keyguardSurface, 0);
                    this.mRemote.transact(40, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWallpaperAnimating() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    this.mRemote.transact(49, data, reply, 0);
                    reply.readException();
                    // Any nonzero int from the stub means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWallpaperInUse(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(34, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getWallpaperScale() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // The float is read after the status header.
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor getWallpaperFile(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    // A zero presence int yields null; otherwise the creator rebuilds the
                    // descriptor from the reply.
                    return ParcelHelper.readParcelable(reply, ParcelFileDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IMiuiWallpaperManagerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IMiuiWallpaperManagerService");
                    // Written as a strong binder, the same way registerCallback sends it.
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // The calls below are not marshalled by this proxy.

            @Override
            public Map getWallpaperInfos(int type, String name, String path, ComponentName component, List outNames) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getWallpaperVersion(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void getWallpaperDimensions(Bundle options, int[] outDimensions) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean requestWallpaperChange(boolean force) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setRemoteViews(RemoteViews views, RemoteViews secondaryViews) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map getWallpaperExtras(int type, boolean enabled, Map extras) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setWallpaperLocked(boolean locked) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getWallpaperSource(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void resetWallpaper(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void switchWallpaper(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List getWallpaperHistory(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isLiveWallpaper(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SurfaceControl getWallpaperSurface(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SurfaceControl getKeyguardSurface(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getWallpaperType(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map queryWallpapersWithBundle(int type, String name, ComponentName component, List outNames, Bundle options) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isWallpaperActive(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isWallpaperLocked(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getWallpaperPackage(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setKeyguardVisible(boolean visible) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isWallpaperDefault(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setScrollEnabled(boolean enabled) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Bundle getWallpaperResult(int type, String name, Bundle extras) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setParallax(float offset, long duration) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setWallpaperName(int type, String name) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map getWallpaperConfig(int type, boolean enabled, Map config) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void notifyWallpaperChanged() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void unlockWallpaper() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void attachSurface(Surface surface) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ParcelFileDescriptor getWallpaperFileForDisplay(int type, int displayId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void dismissWallpaper(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void startRemoteAnimation(boolean enabled, boolean animated, int type, IRemoteAnimationFinishedCallback finishedCallback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setWallpaperAnimated(boolean animated, boolean enabled, int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map queryWallpapersFiltered(int type, String name, String path, ComponentName component, boolean enabled, boolean filtered, List outNames) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map queryWallpapers(int type, String name, String path, ComponentName component, boolean enabled, List outNames) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getWallpaperTag() {
                throw new UnsupportedOperationException();
            }

            @Override
            public List getWallpaperList() {
                throw new UnsupportedOperationException();
            }

            @Override
            public String copyWallpaper(String path, int type, boolean enabled, boolean force) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getWallpaperName(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void removeWallpaper(int type) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void sendWallpaperCommand(int type, Bundle extras) {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * An implementation with no binder behind it, so asBinder returns null. Its implemented
     * getters return 0, 0.0F, false or null, and its implemented void calls do nothing.
     */
    class Default implements IMiuiWallpaperManagerService {
        @Override
        public void registerCallback(IMiuiWallpaperManagerCallback callback, int userId, String serviceTag) {}

        @Override
        public int getWallpaperCount() {
            return 0;
        }

        @Override
        public String getWallpaperPath(int type) {
            return null;
        }

        @Override
        public WallpaperColors getWallpaperColors(int type) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // There is no binder to return, so code that needs one from this object gets null.
            return null;
        }

        @Override
        public void setWallpaperVisible(boolean visible) {}

        @Override
        public void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) {}

        @Override
        public void attachSurfaces(Surface worldSurface, Surface keyguardSurface) {}

        @Override
        public boolean isWallpaperAnimating() {
            return false;
        }

        @Override
        public boolean isWallpaperInUse(int type) {
            return false;
        }

        @Override
        public float getWallpaperScale() {
            return 0.0F;
        }

        @Override
        public ParcelFileDescriptor getWallpaperFile(int type) {
            return null;
        }

        @Override
        public void unregisterCallback(IMiuiWallpaperManagerCallback callback) {}

        // The calls below have no default implementation.

        @Override
        public Map getWallpaperInfos(int type, String name, String path, ComponentName component, List outNames) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getWallpaperVersion(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getWallpaperDimensions(Bundle options, int[] outDimensions) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean requestWallpaperChange(boolean force) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setRemoteViews(RemoteViews views, RemoteViews secondaryViews) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map getWallpaperExtras(int type, boolean enabled, Map extras) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setWallpaperLocked(boolean locked) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getWallpaperSource(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void resetWallpaper(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void switchWallpaper(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List getWallpaperHistory(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isLiveWallpaper(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SurfaceControl getWallpaperSurface(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SurfaceControl getKeyguardSurface(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getWallpaperType(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map queryWallpapersWithBundle(int type, String name, ComponentName component, List outNames, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isWallpaperActive(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isWallpaperLocked(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getWallpaperPackage(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setKeyguardVisible(boolean visible) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isWallpaperDefault(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setScrollEnabled(boolean enabled) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getWallpaperResult(int type, String name, Bundle extras) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setParallax(float offset, long duration) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setWallpaperName(int type, String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map getWallpaperConfig(int type, boolean enabled, Map config) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void notifyWallpaperChanged() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unlockWallpaper() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void attachSurface(Surface surface) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ParcelFileDescriptor getWallpaperFileForDisplay(int type, int displayId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dismissWallpaper(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void startRemoteAnimation(boolean enabled, boolean animated, int type, IRemoteAnimationFinishedCallback finishedCallback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setWallpaperAnimated(boolean animated, boolean enabled, int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map queryWallpapersFiltered(int type, String name, String path, ComponentName component, boolean enabled, boolean filtered, List outNames) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map queryWallpapers(int type, String name, String path, ComponentName component, boolean enabled, List outNames) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getWallpaperTag() {
            throw new UnsupportedOperationException();
        }

        @Override
        public List getWallpaperList() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String copyWallpaper(String path, int type, boolean enabled, boolean force) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getWallpaperName(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeWallpaper(int type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendWallpaperCommand(int type, Bundle extras) {
            throw new UnsupportedOperationException();
        }
    }
}
