// Stand-in for AndroidX WorkManager's ListenableWorker: the base of every worker, created by WorkManager.
package androidx.work

import android.content.Context

abstract class ListenableWorker(context: Context, workerParams: WorkerParameters) {

    val applicationContext: Context = context.applicationContext

    enum class Result {
        /**
         * No retry(), unlike WorkManager.
         */
        SUCCESS, FAILURE;

        companion object {
            fun success() = SUCCESS

            fun failure() = FAILURE
        }
    }
}
