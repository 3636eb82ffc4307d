// Stand-in for AndroidX WorkManager's OneTimeWorkRequest: which worker to run once, with what input, after what delay.
package androidx.work

import java.util.concurrent.TimeUnit

class OneTimeWorkRequest private constructor(
    val workerClass: Class<out ListenableWorker>,
    val inputData: Data,
    val initialDelayMillis: Long,
) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var inputData = Data.Builder().build()
        private var initialDelayMillis = 0L

        fun setInputData(inputData: Data) = apply { this.inputData = inputData }

        fun setInitialDelay(duration: Long, timeUnit: TimeUnit) =
            apply { initialDelayMillis = timeUnit.toMillis(duration) }

        fun build() = OneTimeWorkRequest(workerClass, inputData, initialDelayMillis)
    }
}
