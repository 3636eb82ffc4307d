// Stand-in for AndroidX WorkManager's ExistingWorkPolicy: what to do when a unique work of that name is pending.
package androidx.work

enum class ExistingWorkPolicy {
    KEEP
}
