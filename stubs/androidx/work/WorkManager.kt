// Stand-in for AndroidX WorkManager (not served on any reachable registry): runs each enqueued request's worker
// off the main thread once its initial delay has passed, and keeps unique works by name. In memory only.
package androidx.work

import android.content.Context
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class WorkManager private constructor(private val context: Context) {

    /**
     * One thread runs all works in order, unlike WorkManager, whose default executor runs them in
     * parallel.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    private val uniqueWork = HashMap<String, Future<*>>()

    fun enqueue(request: OneTimeWorkRequest): Future<*> =
        executor.schedule({ run(request) }, request.initialDelayMillis, TimeUnit.MILLISECONDS)

    @Synchronized
    fun enqueueUniqueWork(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        val pending = uniqueWork[name]
        if (policy == ExistingWorkPolicy.KEEP && pending != null && !pending.isDone) return

        pending?.cancel(false)
        uniqueWork[name] = enqueue(request)
    }

    @Synchronized
    fun cancelUniqueWork(name: String) {
        uniqueWork.remove(name)?.cancel(false)
    }

    private fun run(request: OneTimeWorkRequest) {
        val worker = request.workerClass
            .getConstructor(Context::class.java, WorkerParameters::class.java)
            .newInstance(context, WorkerParameters(request.inputData)) as CoroutineWorker

        runBlocking { worker.doWork() }
    }

    companion object {
        private var instance: WorkManager? = null

        // One instance per application context (a test's application replaces the one before it).
        @Synchronized
        fun getInstance(context: Context): WorkManager {
            val appContext = context.applicationContext
            return instance?.takeIf { it.context === appContext }
                ?: WorkManager(appContext).also { instance = it }
        }
    }
}
