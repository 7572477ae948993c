/*
 * Supplies the app's shared thread pools and looper-backed handlers from one companion object,
 * each built on first access and then reused for the life of the process. Every private property
 * uses Kotlin's default lazy delegate, which is synchronized, so callers racing on first use still
 * receive a single instance. The public @JvmStatic getters just return those instances, letting
 * Java call them as ThreadManager.getX(). Pools differ in size, queueing, thread name and
 * priority. Each handler owns a HandlerThread that is started before its looper is wrapped.
 */
package com.miui.gallery.util.concurrent

import threadpool.NamedThreadFactory
import concurrent.ThreadPool
import handler.LooperHandler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

/**
 * Declared abstract with only a companion, so it is never instantiated and everything is reached
 * through the companion.
 */
abstract class ThreadManager {
    companion object {
        /**
         * 区域解码线程池
         */
        @get:JvmName("regionDecodePoolLazy")
        private val regionDecodePool: ThreadPool by lazy {
            // Zero core threads and an Int.MAX_VALUE maximum, paired with a SynchronousQueue that
            // stores no tasks, means each submission runs at once on an idle or new thread.
            // Threads idle for 60 seconds are dropped, so the pool shrinks back to nothing.
            ThreadPool(
                0,
                Int.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                SynchronousQueue<Runnable>(),
                NamedThreadFactory(
                    "region-decode",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        /**
         * HEIF区域解码线程池
         */
        @get:JvmName("decodePoolForHeifLazy")
        private val decodePoolForHeif: ThreadPool by lazy {
            // One thread only, so HEIF region decodes run one at a time in submission order
            // instead of in parallel like the general region pool.
            ThreadPool(
                1,
                1,
                NamedThreadFactory(
                    "heif-region-decode",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        @JvmStatic
        fun getDecodePoolForHeif(): ThreadPool {
            return decodePoolForHeif
        }

        /**
         * 数据提供获取线程池
         */
        @get:JvmName("tileProviderPoolLazy")
        private val tileProviderPool: ThreadPool by lazy {
            // A single worker keeps tile-provider requests strictly sequential.
            ThreadPool(
                1,
                1,
                NamedThreadFactory(
                    "tile-provider",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        @JvmStatic
        fun getTileProviderPool(): ThreadPool {
            return tileProviderPool
        }

        /**
         * 杂项线程池
         */
        @get:JvmName("miscPoolLazy")
        private val miscPool: ThreadPool by lazy {
            // Four to eight background threads for general tasks.
            ThreadPool(
                4,
                8,
                NamedThreadFactory(
                    "misc-pool",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        @JvmStatic
        fun getMiscPool(): ThreadPool {
            return miscPool
        }

        /**
         * UI相关线程池
         */
        @get:JvmName("UIPoolLazy")
        private val UIPool: ThreadPool by lazy {
            // Despite the name, these threads run at background priority, like most pools here.
            ThreadPool(
                2,
                4,
                NamedThreadFactory(
                    "ui-pool",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        @JvmStatic
        fun getUIPool(): ThreadPool {
            return UIPool
        }

        /**
         * 人物相关线程池
         */
        private val peopleOperationPool: ThreadPool by lazy {
            ThreadPool(
                2,
                4,
                NamedThreadFactory(
                    "people-operation-pool",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        /**
         * 幻灯片操作线程池
         */
        private val slidePool: ThreadPool by lazy {
            ThreadPool(
                2,
                4,
                NamedThreadFactory(
                    "slide-pool",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            ).apply {
                // Lets core threads time out when idle as well, so this pool can drop to no
                // threads between slideshows.
                enableCoreThreadTimeOut(true)
            }
        }

        /**
         * 刷新专用线程池
         */
        private val refreshPool: ThreadPool by lazy {
            ThreadPool(
                1,
                2,
                NamedThreadFactory(
                    "refresh-pool",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        /**
         * 预览专用线程池
         */
        private val previewPool: ThreadPool by lazy {
            // The only pool at THREAD_PRIORITY_DEFAULT, above the background priority the others
            // use. It has one thread, so previews are handled one at a time.
            ThreadPool(
                1,
                1,
                NamedThreadFactory(
                    "preview-pool",
                    Process.THREAD_PRIORITY_DEFAULT,
                )
            )
        }

        /**
         * 基础请求线程池
         */
        @get:JvmName("requestPoolLazy")
        private val requestPool: ThreadPool by lazy {
            // Takes a plain name instead of a NamedThreadFactory, so thread priority is left to
            // this ThreadPool constructor.
            ThreadPool(
                2,
                2,
                "request-pool",
            )
        }

        @JvmStatic
        fun getRequestPool(): ThreadPool {
            return requestPool
        }

        /**
         * 主线程 Handler
         */
        @get:JvmName("mainHandlerLazy")
        private val mainHandler: LooperHandler by lazy {
            // Wraps the main looper, which always exists, so no thread has to be started.
            LooperHandler(Looper.getMainLooper())
        }

        @JvmStatic
        fun getMainHandler(): LooperHandler {
            return mainHandler
        }

        /**
         * 工作线程 Handler
         */
        @get:JvmName("workHandlerLazy")
        private val workHandler: LooperHandler by lazy {
            val workThread = HandlerThread(
                /* name = */"work-thread",
                /* priority = */Process.THREAD_PRIORITY_BACKGROUND,
            ).apply {
                start()
            }
            // start() must run before looper is read, because HandlerThread.getLooper waits for
            // the thread to prepare its looper and returns null if the thread is not alive.
            LooperHandler(workThread.looper)
        }

        @JvmStatic
        fun getWorkHandler(): LooperHandler {
            return workHandler
        }

        /**
         * UI数据相关的线程 [UIDataHandler]
         */
        private val UIDataHandler: LooperHandler by lazy {
            // THREAD_PRIORITY_DISPLAY is a higher priority than background, the same level as the
            // featured-UI thread and above the analysis thread.
            val UIDataThread = HandlerThread(
                /* name = */"uiData-thread",
                /* priority = */Process.THREAD_PRIORITY_DISPLAY,
            ).apply {
                start()
            }
            LooperHandler(UIDataThread.looper)
        }

        /**
         * 特色UI相关线程 [featuredUIHandler]
         */
        private val featuredUIHandler: LooperHandler by lazy {
            val featuredUIThread = HandlerThread(
                /* name = */"featuredUI-thread",
                /* priority = */Process.THREAD_PRIORITY_DISPLAY,
            ).apply {
                start()
            }
            LooperHandler(featuredUIThread.looper)
        }

        /**
         * 分析算法相关线程 [analyseAlgoHandler]
         */
        private val analyseAlgoHandler: LooperHandler by lazy {
            val analyseAlgoThread = HandlerThread(
                /* name = */"analyseAlgo-thread",
                /* priority = */Process.THREAD_PRIORITY_BACKGROUND,
            ).apply {
                start()
            }
            LooperHandler(analyseAlgoThread.looper)
        }

        /**
         * 负责网络响应分发的 Handler
         */
        @get:JvmName("networkRequestHandlerLazy")
        private val networkRequestHandler: LooperHandler by lazy {
            // The one-argument HandlerThread constructor uses default priority, unlike the other
            // handler threads here, which set one explicitly.
            val thread = HandlerThread("network-resp-delivery").apply {
                start()
            }
            LooperHandler(thread.looper)
        }

        @JvmStatic
        fun getNetworkRequestHandler(): LooperHandler {
            return networkRequestHandler
        }

        /**
         * 绘制相关线程
         */
        private val drawLooper: Looper by lazy {
            // Keeps only the started thread's Looper, not a handler wrapping it.
            HandlerThread("background-render").apply {
                start()
            }.looper
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // Looper.myLooper() is null on threads without a looper, so they compare unequal and
            // return false. Only the main thread matches.
            return Looper.myLooper() == Looper.getMainLooper()
        }

        @JvmStatic
        fun getNetworkRequestLooper(): Looper {
            // Goes through getNetworkRequestHandler, so the first call also starts the
            // network-resp-delivery thread.
            return getNetworkRequestHandler().looper
        }

        /**
         * 算法库下载线程池
         */
        @get:JvmName("libraryPoolLazy")
        private val libraryPool: ThreadPool by lazy {
            // One library downloads at a time, so their files never compete for the network.
            ThreadPool(
                1,
                1,
                NamedThreadFactory(
                    "library-download",
                    Process.THREAD_PRIORITY_BACKGROUND,
                )
            )
        }

        @JvmStatic
        fun getLibraryPool(): ThreadPool {
            return libraryPool
        }

        @JvmStatic
        fun getWorkPool(): ThreadPool {
            // Returns miscPool, not a separate pool, so work tasks and misc tasks share the same
            // four to eight threads.
            return miscPool
        }

        @JvmStatic
        fun getRegionDecodePool(): ThreadPool {
            // Hands out the unbounded pool, where a burst of decodes gets one thread per task.
            return regionDecodePool
        }
    }


}
