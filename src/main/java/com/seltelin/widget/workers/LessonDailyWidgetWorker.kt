/*
 * Loads the daily lesson from the main API response and renders its picture, course name,
 * affirmation and quote author into every widget id of this run. Picasso fetches the picture,
 * resizes and centre-crops it to a course_picture_size square, and rounds its corners; the text
 * fields are set directly. updateWidgetOnError reuses the layout and click target but shows an
 * offline icon and error strings instead.
 */
package com.seltelin.widget.workers

import android.content.Context
import android.widget.RemoteViews
import androidx.work.WorkerParameters
import com.seltelin.R
import com.seltelin.network.Api
import com.seltelin.network.LessonDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class LessonDailyWidgetWorker(ctx: Context, params: WorkerParameters) : WidgetUpdateWorker<LessonDto>(ctx, params) {

	companion object {
		const val ACTION = "com.seltelin.LESSON_WIDGET_CLICKED"
	}

	override val prefsCacheKey = "widget_cache_lessonDaily"
	override val moshiAdapter: JsonAdapter<LessonDto> = Moshi.Builder().build().adapter(LessonDto::class.java)

	override suspend fun fetchWidgetData(apiClient: Api, bearerToken: String): LessonDto {
		return apiClient.getMain(bearerToken).data.lessonDaily.lesson
	}

	override fun updateWidget(data: LessonDto) {
		val view = RemoteViews(applicationContext.packageName, R.layout.lesson_daily_widget)

		view.setOnClickPendingIntent(R.id.lessonDailyRoot, createPendingIntent(ACTION))
		// Picasso loads asynchronously and pushes the picture into the listed widgets itself, so
		// the picture can appear after the updateAppWidget call below.
		Picasso.get()
			.load(data.picture)
			.resizeDimen(
				R.dimen.course_picture_size,
				R.dimen.course_picture_size
			)
			.centerCrop()
			.transform(
				RoundedCornersTransformation(
					applicationContext.resources.getDimensionPixelSize(
						R.dimen.corner_radius
					), 0
				)
			).into(view, R.id.coursePicture, appWidgetIds)
		// The course name is trimmed before being inserted into the course_name format string.
		view.setTextViewText(
			R.id.courseName,
			applicationContext.getString(R.string.course_name, data.courseName.trim())
		)
		view.setTextViewText(R.id.affirmationText, data.affirmationText)
		view.setTextViewText(R.id.quoteAuthor, data.quoteAuthor)

		appWidgetManager.updateAppWidget(appWidgetIds, view)
	}

	override fun updateWidgetOnError() {
		val view = RemoteViews(applicationContext.packageName, R.layout.lesson_daily_widget)

		view.setOnClickPendingIntent(R.id.lessonDailyRoot, createPendingIntent(ACTION))
		view.setImageViewResource(
			R.id.coursePicture,
			R.drawable.ic_no_internet
		)
		view.setTextViewText(R.id.courseName, applicationContext.getString(R.string.error))
		view.setTextViewText(
			R.id.affirmationText,
			applicationContext.getString(R.string.error_unable_to_load)
		)

		// quoteAuthor is never set on this fresh view, so it shows whatever the layout defines.
		appWidgetManager.updateAppWidget(appWidgetIds, view)
	}
}
