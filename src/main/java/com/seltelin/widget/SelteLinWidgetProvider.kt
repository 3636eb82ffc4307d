/*
 * Turns widget lifecycle broadcasts into WorkManager jobs for the worker class that a subclass
 * passes in. Each update enqueues a one-time run of that worker, carrying the widget ids and the
 * stored request JSON, and the worker does the loading and drawing. Enabling the first widget
 * enqueues a unique, far-delayed job under a per-worker name, and disabling the last widget
 * cancels that job by the same name.
 */
package com.seltelin.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.seltelin.widget.workers.WidgetUpdateWorker
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * Base provider for all the widgets. Enqueues the given worker class to refresh the widget content.
 */
abstract class SelteLinWidgetProvider(private val workerClass: KClass<out ListenableWorker>) :
    AppWidgetProvider() {

    /**
     * Per-worker unique name, for example "AffirmationWidgetWorker_pending_work", so each widget
     * kind gets its own job.
     */
    private val workaroundWorkName = workerClass.simpleName + "_" + WORKAROUND_PENDING_WORK_NAME

    companion object {
        const val WORKAROUND_PENDING_WORK_NAME = "pending_work"
    }

    /**
     * Reads the network request info saved in shared preferences.
     */
    protected fun getNetworkRequestInfoJson(context: Context): String? {
        // Returns null when no "bridgeData" entry has been stored, and the worker then receives
        // null for that key.
        return context.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("bridgeData", null)
    }

    override fun onUpdate(ctx: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        val data = Data.Builder()
            .putIntArray(WidgetUpdateWorker.APP_WIDGET_IDS, appWidgetIds)
            .putString(WidgetUpdateWorker.NETWORK_REQUEST_INFO_JSON, getNetworkRequestInfoJson(ctx))
            .build()

        val request = OneTimeWorkRequest.Builder(workerClass.java)
            .setInputData(data)
            .build()

        // Each update call enqueues another plain request, so rapid updates can queue several
        // runs.
        workManager(ctx).enqueue(request)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)

        // KEEP below leaves an already pending job untouched, so repeated onEnabled calls don't
        // restart the 4000-day delay.
        val request = OneTimeWorkRequest.Builder(workerClass.java)
            .setInitialDelay(4000, TimeUnit.DAYS)
            .build()

        // Unique, far-delayed work kept enqueued while widgets of this kind exist; cancelled in onDisabled.
        workManager(context).enqueueUniqueWork(workaroundWorkName, ExistingWorkPolicy.KEEP, request)
    }

    override fun onDisabled(context: Context) {
        workManager(context).cancelUniqueWork(workaroundWorkName)

        super.onDisabled(context)
    }

    protected fun workManager(ctx: Context): WorkManager {
        return WorkManager.getInstance(ctx.applicationContext)
    }
}
