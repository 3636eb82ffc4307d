/*
 * Widget provider that refreshes its content by running LessonDailyWidgetWorker.
 */
package com.seltelin.widget

import com.seltelin.widget.workers.LessonDailyWidgetWorker

class LessonDailyWidget : SelteLinWidgetProvider(LessonDailyWidgetWorker::class)
