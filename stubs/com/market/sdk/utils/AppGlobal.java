// Stand-in for the vendor's app-market SDK helper: keeps the app context.
package com.market.sdk.utils;

import android.content.Context;

public class AppGlobal {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
