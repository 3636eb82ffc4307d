/*
 * Widget provider that refreshes its content by running AffirmationWidgetWorker.
 */
package com.seltelin.widget

import com.seltelin.widget.workers.AffirmationWidgetWorker

class AffirmationWidget : SelteLinWidgetProvider(AffirmationWidgetWorker::class)
