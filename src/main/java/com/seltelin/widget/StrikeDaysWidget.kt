/*
 * Widget provider that refreshes its content by running StrikeDaysWidgetWorker.
 */
package com.seltelin.widget

import com.seltelin.widget.workers.StrikeDaysWidgetWorker

class StrikeDaysWidget : SelteLinWidgetProvider(StrikeDaysWidgetWorker::class)
