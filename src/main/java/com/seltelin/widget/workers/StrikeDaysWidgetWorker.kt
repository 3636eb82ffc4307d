/*
 * Draws the current strike count in days, reusing the inherited StrikeTimeWidgetWorker machinery
 * and the shared strike_widget layout. The count picks one of three label drawables through
 * declension and a text size through calculateFontSizePx. The frame image and the click action are
 * specific to this worker. On error the count is replaced by a dash.
 */
package com.seltelin.widget.workers

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.work.WorkerParameters
import com.seltelin.R
import com.seltelin.declension
import com.seltelin.network.StrikeStats

class StrikeDaysWidgetWorker(ctx: Context, params: WorkerParameters) : StrikeTimeWidgetWorker(ctx, params) {

    companion object {
        const val ACTION = "com.seltelin.STRIKE_DAYS_WIDGET_CLICKED"
    }

    /**
     * Returns this worker's own action, and both click intents below are built from getAction().
     */
    override fun getAction() = ACTION

    override fun updateWidget(data: StrikeStats) {
        val labelRes = declension(
            data.myCurrentStrike,
            arrayOf(
                R.drawable.ic_days_nominative,
                R.drawable.ic_days_genitive,
                R.drawable.ic_days_genitive_plural
            )
        )
        val fontSizePx = calculateFontSizePx(data.myCurrentStrike)
        val view = RemoteViews(applicationContext.packageName, R.layout.strike_widget)

        view.setOnClickPendingIntent(R.id.strikeRoot, createPendingIntent(getAction()))
        view.setImageViewResource(R.id.frame, R.drawable.ic_strike_days_frame)
        view.setImageViewResource(R.id.label, labelRes)
        // COMPLEX_UNIT_PX applies the computed size as raw pixels, with no sp or dp scaling.
        view.setTextViewTextSize(R.id.strikeValue, TypedValue.COMPLEX_UNIT_PX, fontSizePx)
        view.setTextViewText(R.id.strikeValue, data.myCurrentStrike.toString())

        appWidgetManager.updateAppWidget(appWidgetIds, view)
    }

    override fun updateWidgetOnError() {
        val view = RemoteViews(applicationContext.packageName, R.layout.strike_widget)

        view.setOnClickPendingIntent(R.id.strikeRoot, createPendingIntent(getAction()))
        view.setImageViewResource(R.id.frame, R.drawable.ic_strike_days_frame)
        // No text size is set on this path, so the value text keeps the size from the layout.
        view.setImageViewResource(R.id.label, R.drawable.ic_days_genitive_plural)
        view.setTextViewText(R.id.strikeValue, "-")

        appWidgetManager.updateAppWidget(appWidgetIds, view)
    }
}
