// Stand-in for AndroidX WorkManager's CoroutineWorker: a worker whose work is a suspend function.
package androidx.work

import android.content.Context

abstract class CoroutineWorker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams) {

    abstract suspend fun doWork(): Result
}
