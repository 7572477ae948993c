/*
 * Calls the call methods of HyperResourcesProvider through a ContentResolver and checks which
 * callers may use them. setUp maps three uids to packages and installs the home package as a
 * system app and the theme package as a non-system app, both with one shared signature. It makes
 * uid 5001 the caller, registers a binding to MiuiWallpaperManagerService, creates the provider
 * and drains the main looper. Each test changes the calling uid as needed, and tearDown resets it.
 */
package com.xiaomi.xmscore_resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SharedMemory;

import com.miui.miwallpaper.MiuiWallpaperManagerService;
import com.miui.weather2map.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

/** The resources and wallpaper provider, called through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HyperResourcesProviderTest {

    private static final Uri URI = Uri.parse("content://com.xiaomi.xmscore.resources");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private HyperResourcesProvider provider;
    private IBinder wallpaperService;

    @Before
    public void setUp() {
        // The package for uid 5002 is never installed; the package for 5003 is installed without
        // FLAG_SYSTEM.
        shadowOf(app.getPackageManager()).setPackagesForUid(5001, "com.miui.home");
        shadowOf(app.getPackageManager()).setPackagesForUid(5002, "com.other.app");
        shadowOf(app.getPackageManager()).setPackagesForUid(5003, "com.hyper.theme");
        install("com.miui.home", ApplicationInfo.FLAG_SYSTEM);
        install("com.hyper.theme", 0);
        ShadowBinder.setCallingUid(5001);
        wallpaperService = Robolectric.buildService(MiuiWallpaperManagerService.class).create().get().onBind(new Intent());
        // The wallpaper binding is registered before the provider is set up, and the looper drain
        // after setup runs any main-thread work posted meanwhile.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MiuiWallpaperManagerService.class), wallpaperService);
        provider = Robolectric.setupContentProvider(HyperResourcesProvider.class, URI.getAuthority());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        // Every installed package gets the same signature bytes.
        info.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        ShadowBinder.reset();
    }

    @Test
    public void drawableComesAsSharedMemoryForAllowedCallersOnly() {
        // The drawable is requested at 10 by 20, so the shared memory holds 10 * 20 * 4 = 800
        // bytes, four bytes per ARGB pixel.
        String arg = "{\"pkg_name\":\"com.miui.weather2map\",\"res_id\":" + R.drawable.realtime_aqi_icon_low + ",\"width\":10,\"height\":20}";
        SharedMemory memory = resolver.call(URI, "invoke_general_drawable", arg, null).getParcelable("shared_memory", SharedMemory.class);
        assertEquals(10 * 20 * 4, memory.getSize());

        // A caller whose package is not installed gets null.
        ShadowBinder.setCallingUid(5002);
        assertNull(resolver.call(URI, "invoke_general_drawable", arg, null));
        // An allowed name on an app that is neither preinstalled nor signed like the provider.
        ShadowBinder.setCallingUid(5003);
        assertNull(resolver.call(URI, "invoke_general_drawable", arg, null));
        // Back as the home uid, an unknown method name also returns null rather than throwing.
        ShadowBinder.setCallingUid(5001);
        assertNull(resolver.call(URI, "no_such_method", null, null));
    }

    @Test
    public void vendorColoursAndChangeBroadcasts() throws Exception {
        // A solid red 40 by 40 bitmap becomes the system wallpaper, so the primary colour reported
        // for single_which 1, the system flag, must be that red.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        WallpaperManager.getInstance(app).setStream(new java.io.ByteArrayInputStream(png.toByteArray()), null, true, WallpaperManager.FLAG_SYSTEM);
        Bundle colors = resolver.call(URI, "invoke_get_miui_wallpaper_colors", "{\"single_which\":1}", null);
        assertTrue(colors.getBoolean("result"));
        assertEquals(0xffff0000, new JSONObject(colors.getString("wallpaper_colors")).getInt("primary_color"));

        // After the home package registers, a system wallpaper-change broadcast is relayed to that
        // package only. The relayed intent carries which set to both the system and lock flags.
        shadowOf(provider).setCallingPackage("com.miui.home");
        assertTrue(resolver.call(URI, "invoke_register_wallpaper_change_listener", null, null).getBoolean("result"));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.xiaomi.xmscore.WALLPAPER_CHANGED".equals(i.getAction())).findFirst().get();
        assertEquals("com.miui.home", sent.getPackage());
        assertEquals(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK, sent.getIntExtra("which", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "com.other.app".equals(i.getPackage())));
    }
}
