/*
 * Widget provider that refreshes its content by running StrikeTimeWidgetWorker.
 */
package com.seltelin.widget

import com.seltelin.widget.workers.StrikeTimeWidgetWorker

class StrikeTimeWidget : SelteLinWidgetProvider(StrikeTimeWidgetWorker::class)
