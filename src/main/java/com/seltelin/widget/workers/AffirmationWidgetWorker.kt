/*
 * Loads the affirmation text from the main API response and shows it in every widget id this run
 * was given. In updateWidgetOnError it shows an error text in the same layout instead. Both paths
 * put the same click intent on the root view.
 */
package com.seltelin.widget.workers

import android.content.Context
import android.widget.RemoteViews
import androidx.work.WorkerParameters
import com.seltelin.R
import com.seltelin.network.Api
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class AffirmationWidgetWorker(ctx: Context, params: WorkerParameters) :
        WidgetUpdateWorker<String>(ctx, params) {

    companion object {
        const val ACTION = "com.seltelin.AFFIRMATION_WIDGET_CLICKED"
    }

    override val prefsCacheKey = "widget_cache_affirmation"
    /**
     * Plain String adapter, since this worker's data is only the affirmation text.
     */
    override val moshiAdapter: JsonAdapter<String> =
            Moshi.Builder().build().adapter(String::class.java)

    /**
     * Keeps only affirmation.text from getMain, and any exception from the call propagates to the
     * caller.
     */
    override suspend fun fetchWidgetData(apiClient: Api, bearerToken: String): String {
        return apiClient.getMain(bearerToken).data.affirmation.text
    }

    override fun updateWidget(data: String) {
        val view =
            RemoteViews(applicationContext.packageName, R.layout.affirmation_widget)

        view.setOnClickPendingIntent(
            R.id.affirmationRoot, createPendingIntent(ACTION)
        )
        view.setTextViewText(R.id.affirmationText, data)

        appWidgetManager.updateAppWidget(appWidgetIds, view)
    }

    override fun updateWidgetOnError() {
        val errorMessage = applicationContext.getString(R.string.error_unable_to_load)
        val view =
            RemoteViews(applicationContext.packageName, R.layout.affirmation_widget)

        view.setOnClickPendingIntent(
            R.id.affirmationRoot, createPendingIntent(ACTION)
        )
        view.setTextViewText(R.id.affirmationText, errorMessage)

        appWidgetManager.updateAppWidget(appWidgetIds, view)
    }
}
