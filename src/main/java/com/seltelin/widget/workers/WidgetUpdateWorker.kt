/*
 * Base WorkManager worker that refreshes home-screen widgets from a remote API and falls back to a
 * cached copy. doWork takes the widget IDs and a JSON request description from the input data. It
 * builds a Retrofit client for the given URL and fetches through the subclass. Then, on the main
 * thread, it renders the result and stores it as JSON in the DATA preferences under the subclass's
 * key. If the description is missing or fetching throws, fallbackUpdate renders the cache, or the
 * error view if no cache exists, and the work fails.
 */
package com.seltelin.widget.workers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.seltelin.MainActivity
import com.seltelin.network.Api
import com.seltelin.network.NetworkRequestInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

abstract class WidgetUpdateWorker<T>(
    ctx: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(ctx, workerParams) {
    companion object {
        const val APP_WIDGET_IDS = "app_widget_ids"
        const val NETWORK_REQUEST_INFO_JSON = "network_request_info"
    }

    protected val appWidgetManager: AppWidgetManager by lazy {
        AppWidgetManager.getInstance(applicationContext)
    }

    protected val sharedPrefs: SharedPreferences by lazy {
        applicationContext.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    }

    protected abstract val moshiAdapter: JsonAdapter<T>

    abstract val prefsCacheKey: String

    /**
     * Missing IDs give an empty array, so updateAppWidget has no widget to update.
     */
    protected val appWidgetIds = workerParams.inputData.getIntArray(APP_WIDGET_IDS)
        ?: intArrayOf()

    /**
     * This is parsed once, at construction. JSON of the wrong shape gives null, which doWork
     * handles the same way as a missing value.
     */
    protected val networkRequestInfo = workerParams.inputData.getString(NETWORK_REQUEST_INFO_JSON)?.let {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(NetworkRequestInfo::class.java)

        try {
            adapter.fromJson(it)
        } catch (_: JsonDataException) {
            null
        }
    }

    override suspend fun doWork(): Result {
        // By default this shows the cache or the error view before the failure is reported.
        val info = networkRequestInfo ?: run {
            onNetworkRequestInfoMissing()
            return Result.failure()
        }
        // The fetch runs on the worker's own dispatcher, and only rendering and caching move to
        // Main. Errors from building the client, such as Retrofit rejecting a base URL, also land
        // in the catch below.
        val data = try {
            val apiClient = getApiClient(info.apiUrl)
            fetchWidgetData(apiClient, info.bearerToken)
        } catch (_: Exception) {
            // Show cached data (or the error state) when the request fails
            return withContext(Dispatchers.Main) {
                fallbackUpdate()
                Result.failure()
            }
        }

        return withContext(Dispatchers.Main) {
            updateWidget(data)
            // The cache is written only after a successful render, so a later fallback replays the
            // last data shown.
            cacheWidgetData(data)
            Result.success()
        }
    }

    open fun onNetworkRequestInfoMissing() {
        fallbackUpdate()
    }

    abstract suspend fun fetchWidgetData(apiClient: Api, bearerToken: String): T

    abstract fun updateWidget(data: T)

    abstract fun updateWidgetOnError()

    protected fun getCache(): T? {
        val cacheString = sharedPrefs.getString(prefsCacheKey, null)

        return if (cacheString != null) {
            try {
                moshiAdapter.fromJson(cacheString)
            } catch (_: JsonDataException) {
                null
            }
        } else {
            null
        }
    }

    protected fun fallbackUpdate() {
        // If the key is absent, the error view is shown. If the key is present but the JSON fails
        // to parse or decodes to null, the function returns and the widget keeps its current
        // views. Otherwise the cached data is rendered as if it were fresh.
        val widgetCache = if (sharedPrefs.contains(prefsCacheKey)) {
            getCache() ?: return
        } else {
            updateWidgetOnError()

            return
        }

        updateWidget(widgetCache)
    }

    /**
     * A new Retrofit instance is built on every call.
     */
    private fun getApiClient(baseUrl: String): Api {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(Api::class.java)
    }

    fun cacheWidgetData(data: T) {
        // apply() writes to disk asynchronously, and the in-memory value is visible to getCache at
        // once.
        sharedPrefs.edit().putString(prefsCacheKey, moshiAdapter.toJson(data)).apply()
    }

    protected fun createPendingIntent(intentAction: String): PendingIntent {
        val launchIntent = Intent(applicationContext, MainActivity::class.java)

        launchIntent.action = intentAction

        // Every widget uses request code 0. The intent action takes part in PendingIntent
        // matching, so workers with different actions do not replace each other's intent.
        return PendingIntent.getActivity(applicationContext, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
    }

}
