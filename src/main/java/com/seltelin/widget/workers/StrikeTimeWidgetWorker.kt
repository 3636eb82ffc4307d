/*
 * Turns the stats' total listening time into a strike-time widget. The seconds become minutes, or
 * hours once minutes pass 999. The number, a unit label drawable and a font size scaled by digit
 * count go through RemoteViews to every widget ID. The base worker calls fetchWidgetData, then
 * updateWidget, and caches the stats as JSON under widget_cache_strike. updateWidgetOnError draws
 * a dash when nothing is cached.
 */
package com.seltelin.widget.workers

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.work.WorkerParameters

import com.seltelin.R
import com.seltelin.declension
import com.seltelin.network.Api
import com.seltelin.network.StrikeStats
import com.squareup.moshi.Moshi

open class StrikeTimeWidgetWorker(
    ctx: Context,
    workerParams: WorkerParameters,
) : WidgetUpdateWorker<StrikeStats>(ctx, workerParams) {
    companion object {
        const val ACTION = "com.seltelin.STRIKE_TIME_WIDGET_CLICKED"
    }

    /**
     * Used by the base worker both to write the stats to the cache and to read them back in
     * fallbackUpdate.
     */
    override val moshiAdapter = Moshi.Builder().build().adapter(StrikeStats::class.java)

    override val prefsCacheKey = "widget_cache_strike"

    /**
     * Both the success and the error view read the click action from here, so an override changes
     * it for each of them.
     */
    open fun getAction() = ACTION

    override suspend fun fetchWidgetData(apiClient: Api, bearerToken: String): StrikeStats {
        return apiClient.getMain(bearerToken).data.stats
    }

    override fun updateWidget(data: StrikeStats) {
        // totalListenTime is taken as seconds, and integer division drops the remainder, so 119
        // gives 1.
        var minutes = data.totalListenTime / 60

        val minutesTextResources = arrayOf(
            R.drawable.ic_minutes_nominative,
            R.drawable.ic_minutes_genitive,
            R.drawable.ic_minutes_genitive_plural,
        )

        val hoursTextResources = arrayOf(
            R.drawable.ic_hours_nominative,
            R.drawable.ic_hours_genitive,
            R.drawable.ic_hours_genitive_plural,
        )

        // The label comes from declension applied to the number actually shown, which is why it is
        // recomputed after the switch to hours.
        var unitTextDrawableId = declension(minutes, minutesTextResources)

        // Switch to hours once the minute count no longer fits in three digits
        if (minutes > 999) {
            // This truncates, so 1500 minutes become 25 hours, and anything from 1000 to 1019
            // minutes shows 16.
            minutes /= 60

            unitTextDrawableId = declension(minutes, hoursTextResources)
        }

        val fontSizePx = calculateFontSizePx(minutes)

        val views = RemoteViews(applicationContext.packageName, R.layout.strike_widget)

        views.setOnClickPendingIntent(R.id.strikeRoot, createPendingIntent(getAction()))
        views.setImageViewResource(R.id.frame, R.drawable.ic_strike_time_frame)
        views.setImageViewResource(R.id.label, unitTextDrawableId)
        // The unit is raw pixels because calculateFontSizePx already returns pixels.
        views.setTextViewTextSize(R.id.strikeValue, TypedValue.COMPLEX_UNIT_PX, fontSizePx)
        views.setTextViewText(R.id.strikeValue, minutes.toString())

        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    override fun updateWidgetOnError() {
        val views = RemoteViews(applicationContext.packageName, R.layout.strike_widget)

        views.setOnClickPendingIntent(R.id.strikeRoot, createPendingIntent(getAction()))
        views.setImageViewResource(R.id.frame, R.drawable.ic_strike_time_frame)
        // The error view sets no text size, so the layout's default size applies to the dash.
        views.setImageViewResource(R.id.label, R.drawable.ic_minutes_genitive_plural)
        views.setTextViewText(R.id.strikeValue, "-")

        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    fun calculateFontSizePx(displayedValue: Int): Float {
        val numberOfDigits = displayedValue.toString().length

        // Each digit after the first shrinks the text by 10%, down to a floor of 40%: 3 digits
        // give 0.8, and 7 or more give 0.4.
        val sizeMultiplier = (1 - (numberOfDigits - 1) * 0.10f).coerceAtLeast(0.4f)

        // The dimension is rounded to whole pixels before it is scaled.
        return applicationContext.resources.getDimensionPixelSize(R.dimen.strike_widget_initial_text_size)
            .times(sizeMultiplier)
    }
}
