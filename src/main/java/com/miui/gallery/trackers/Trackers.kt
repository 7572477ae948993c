/*
 * Holds one process-wide NetworkStateTracker, built on first access from the app context and
 * TaskExecutor.
 */
package com.miui.gallery.trackers

import com.miui.gallery.arch.internal.TaskExecutor
import common.AppContext

object Trackers {
    @JvmStatic
    val networkStateTracker: NetworkStateTracker by lazy {
        NetworkStateTracker(
            context = AppContext.getContext(),
            taskExecutor = TaskExecutor,
        )
    }
}
