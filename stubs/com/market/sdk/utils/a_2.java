// Stand-in for the vendor's app-market SDK helper (obfuscated class a_2): keeps the app context.
package com.market.sdk.utils;

import android.content.Context;

public class a_2 {

    private static Context sContext;

    public static void d(Context context) {
        sContext = context.getApplicationContext();
    }
}
