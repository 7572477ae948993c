/*
 * A Handler whose messages run on the thread of the Looper it is given.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to a given Looper.
 */
public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
