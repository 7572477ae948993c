/*
 * Posts runnables to the main thread through one lazily created asynchronous Handler, whose
 * messages are not held back by synchronization barriers.
 */
package com.miui.gallery.arch.internal

import android.os.Handler
import android.os.Looper

object TaskExecutor {
    private val mainHandler: Handler by lazy {
        createAsyncHandler(Looper.getMainLooper())
    }

    private fun createAsyncHandler(looper: Looper): Handler {
        return Handler.createAsync(looper)
    }

    fun postToMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
