/*
 * Drives the four widgets end to end under Robolectric. Each test writes the API's answer into a
 * temporary folder served by ApiStubServer, stores sign-in JSON in shared preferences, hands the
 * provider an update broadcast and polls the launcher until the widget is drawn. Workers run on
 * WorkManager's single daemon thread and pictures arrive through Picasso, so each wait advances
 * the main looper and also sleeps. The tests check text, labels, font size, tap intents, the
 * fallback to cached data, and the unique delayed work kept between enable and disable.
 */
package com.seltelin

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.seltelin.api.ApiStubServer
import com.seltelin.widget.AffirmationWidget
import com.seltelin.widget.LessonDailyWidget
import com.seltelin.widget.SelteLinWidgetProvider
import com.seltelin.widget.StrikeDaysWidget
import com.seltelin.widget.StrikeTimeWidget
import com.seltelin.widget.workers.AffirmationWidgetWorker
import com.seltelin.widget.workers.LessonDailyWidgetWorker
import com.seltelin.widget.workers.StrikeDaysWidgetWorker
import com.seltelin.widget.workers.StrikeTimeWidgetWorker
import com.seltelin.widget.workers.WidgetUpdateWorker
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * This is the only Authorization token the test server accepts; signing in with anything else
 * makes GET main answer 401.
 */
const val TOKEN = "token-of-the-user"
/**
 * mainJson pads this with spaces, yet the lesson test expects the widget's course name formatted
 * from the bare value.
 */
const val COURSE = "Утро"
const val LESSON_TEXT = "Я встречаю день спокойно"
const val AUTHOR = "Сенека"
const val AFFIRMATION = "Я спокоен"

// The API's JSON, as the stand-in serves it from its folder.
fun mainJson(apiUrl: String, strike: Int = 3, listenTime: Int = 600) = """
    {"data": {
      "lessonDaily": {"lesson": {"id": 7, "courseName": "  $COURSE ", "picture": "${apiUrl}course.png",
        "affirmationText": "$LESSON_TEXT", "quoteAuthor": "$AUTHOR"}},
      "affirmation": {"text": "$AFFIRMATION"},
      "stats": {"myCurrentStrike": $strike, "totalListenTime": $listenTime}}}
"""

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each use takes the objects of the current test's application.
     */
    private val launcher get() = shadowOf(AppWidgetManager.getInstance(app))
    private val prefs get() = app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    private lateinit var server: ApiStubServer
    /**
     * Ids start at 1 and only grow within a test, so every bind makes a widget the launcher hasn't
     * seen.
     */
    private var nextWidgetId = 1

    @Before
    fun setUp() {
        server = ApiStubServer(folder.root, TOKEN)
        signIn(TOKEN)
        // Picasso keeps its singleton across Robolectric's applications: this test's application makes a new one.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // On a device the system creates Picasso's provider from the manifest; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() = server.stop()

    // What the app's sign-in part stores for the widgets.
    private fun signIn(token: String) {
        // The JSON holds the token and the API URL, which points at this test's server.
        prefs.edit().putString("bridgeData", """{"token": "$token", "apiUrl": "${server.url}"}""").commit()
    }

    private fun serve(strike: Int = 3, listenTime: Int = 600) {
        // Rewriting main.json changes what the next load sees, which the failure and time tests
        // rely on.
        File(folder.root, "main.json").writeText(mainJson(server.url, strike, listenTime))
        // mainJson names course.png under the server URL, so the picture request finds this file.
        File(folder.root, "course.png").writeBytes(javaClass.getResourceAsStream("/course.png")!!.readBytes())
    }

    // Plays the launcher: binds a new widget id to the provider, hands APPWIDGET_UPDATE to the receiver that the
    // manifest registers for it (Robolectric's sendBroadcast would also hand it to every receiver of that action),
    // and waits until the widget is drawn and shows what `until` asks for.
    private fun place(provider: Class<*>, until: (View) -> Boolean = { true }): View {
        val id = bind(provider)
        receiver(provider).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return drawn(id, until)
    }

    private fun bind(provider: Class<*>) =
        nextWidgetId++.also { launcher.bindAppWidgetId(it, ComponentName(app, provider)) }

    /**
     * single fails the test unless exactly one registered receiver has the provider's class.
     */
    private fun receiver(provider: Class<*>) =
        shadowOf(app).registeredReceivers.single { it.broadcastReceiver.javaClass == provider }.broadcastReceiver

    private fun drawn(id: Int, until: (View) -> Boolean = { true }): View {
        // Up to 200 rounds of 250 ms looper time and 50 ms real sleep give about 10 s of waiting
        // for the worker thread and Picasso before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            // A view that fails until, such as a lesson view still without its bitmap, keeps the
            // loop going.
            launcher.getViewFor(id)?.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("widget $id was not drawn")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.image(id: Int) = findViewById<ImageView>(id)!!.drawable

    /**
     * This is the drawable resource id the image was made from, read through Robolectric's shadow,
     * so labels and frames compare by resource.
     */
    private fun View.imageRes(id: Int) = shadowOf(image(id)).createdFromResId

    /**
     * It is a float in pixels, the unit that TextView.textSize reports.
     */
    private val initialTextSize get() =
        app.resources.getDimensionPixelSize(R.dimen.strike_widget_initial_text_size).toFloat()

    @Test
    fun affirmationWidgetShowsTheText() {
        serve()

        assertEquals(AFFIRMATION, place(AffirmationWidget::class.java).text(R.id.affirmationText))
    }

    @Test
    fun lessonWidgetShowsCourseTextAuthorAndPicture() {
        serve()

        // The picture arrives through Picasso, so place waits until the image holds a
        // BitmapDrawable.
        val view = place(LessonDailyWidget::class.java) { it.image(R.id.coursePicture) is BitmapDrawable }

        assertEquals(app.getString(R.string.course_name, COURSE), view.text(R.id.courseName))
        assertEquals(LESSON_TEXT, view.text(R.id.affirmationText))
        assertEquals(AUTHOR, view.text(R.id.quoteAuthor))
        val picture = (view.image(R.id.coursePicture) as BitmapDrawable).bitmap
        // The bitmap's width matching course_picture_size shows the picture was resized to that
        // dimension.
        assertEquals(app.resources.getDimensionPixelSize(R.dimen.course_picture_size), picture.width)
    }

    @Test
    fun strikeDaysWidgetShowsTheStreakWithItsLabel() {
        // 22 expects ic_days_genitive, and its two digits expect 0.9 of the initial size, between
        // the 1.0 and 0.8 that the font test checks for one and three digits.
        serve(strike = 22)

        val view = place(StrikeDaysWidget::class.java)

        assertEquals("22", view.text(R.id.strikeValue))
        assertEquals(R.drawable.ic_days_genitive, view.imageRes(R.id.label))
        assertEquals(R.drawable.ic_strike_days_frame, view.imageRes(R.id.frame))
        assertEquals(initialTextSize * 0.9f, view.findViewById<TextView>(R.id.strikeValue)!!.textSize, 0.5f)
    }

    @Test
    fun strikeTimeWidgetShowsMinutesThenHoursPast999Minutes() {
        // 59,999 s is 999 minutes and 59 s; the shown value drops the seconds and stays in minutes
        // at 999.
        serve(listenTime = 999 * 60 + 59)
        val minutes = place(StrikeTimeWidget::class.java)
        assertEquals("999", minutes.text(R.id.strikeValue))
        assertEquals(R.drawable.ic_minutes_genitive_plural, minutes.imageRes(R.id.label))
        assertEquals(R.drawable.ic_strike_time_frame, minutes.imageRes(R.id.frame))

        // 1,441 minutes pass 999, so the widget switches to hours: 1,441 / 60 gives 24 with the
        // remaining minute dropped.
        serve(listenTime = 1441 * 60)
        val hours = place(StrikeTimeWidget::class.java)
        assertEquals("24", hours.text(R.id.strikeValue))
        assertEquals(R.drawable.ic_hours_genitive, hours.imageRes(R.id.label))
    }

    @Test
    fun tapOnEachWidgetOpensMainActivityWithItsOwnAction() {
        serve()

        for ((provider, action) in listOf(
            AffirmationWidget::class.java to AffirmationWidgetWorker.ACTION,
            LessonDailyWidget::class.java to LessonDailyWidgetWorker.ACTION,
            StrikeDaysWidget::class.java to StrikeDaysWidgetWorker.ACTION,
            StrikeTimeWidget::class.java to StrikeTimeWidgetWorker.ACTION,
        )) {
            // performClick fires the pending intent the worker set on the widget.
            place(provider).performClick()

            // nextStartedActivity takes the intent this click started, so each loop turn checks
            // its own widget's intent.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(action, started.action)
            assertEquals(MainActivity::class.java.name, started.component?.className)
        }
    }

    @Test
    fun failureShowsTheCacheWhenThereIsOneElseTheErrorState() {
        val unableToLoad = app.getString(R.string.error_unable_to_load)
        serve()
        // A wrong token gets 401, and with nothing cached yet the widget shows the error text.
        signIn("wrong token")
        assertEquals(unableToLoad, place(AffirmationWidget::class.java).text(R.id.affirmationText))

        signIn(TOKEN)
        // A successful load with the right token fills the cache used below.
        place(AffirmationWidget::class.java)
        // This body lacks the data's required fields, so parsing fails as in RulesTest.
        File(folder.root, "main.json").writeText("""{"data": {}}""")
        assertEquals(AFFIRMATION, place(AffirmationWidget::class.java).text(R.id.affirmationText))
        signIn("wrong token")
        assertEquals(AFFIRMATION, place(AffirmationWidget::class.java).text(R.id.affirmationText))
        // Even without any sign-in data, the cached affirmation still shows.
        prefs.edit().remove("bridgeData").commit()
        assertEquals(AFFIRMATION, place(AffirmationWidget::class.java).text(R.id.affirmationText))

        // The affirmation loads left nothing the lesson and strike widgets can show, so they fall
        // to their error state, the strike value being a dash.
        val lesson = place(LessonDailyWidget::class.java)
        assertEquals(app.getString(R.string.error), lesson.text(R.id.courseName))
        assertEquals(unableToLoad, lesson.text(R.id.affirmationText))
        assertEquals(R.drawable.ic_no_internet, lesson.imageRes(R.id.coursePicture))
        assertEquals("-", place(StrikeDaysWidget::class.java).text(R.id.strikeValue))
    }

    @Test
    fun enabledKeepsOneFarDelayedWorkUntilDisabled() {
        serve()
        // The name is built the way the provider names its unique work: worker class simple name,
        // underscore, constant.
        val workName =
            AffirmationWidgetWorker::class.java.simpleName + "_" + SelteLinWidgetProvider.WORKAROUND_PENDING_WORK_NAME
        // Asks for the same unique work as onEnabled, but to run now and draw a new widget.
        fun enqueueNow(id: Int) = WorkManager.getInstance(app).enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(AffirmationWidgetWorker::class.java).setInputData(Data.Builder()
                .putIntArray(WidgetUpdateWorker.APP_WIDGET_IDS, intArrayOf(id))
                .putString(WidgetUpdateWorker.NETWORK_REQUEST_INFO_JSON, prefs.getString("bridgeData", null))
                .build()).build())

        // ENABLED makes the provider enqueue the delayed unique work under workName, which then
        // stays pending.
        receiver(AffirmationWidget::class.java).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        // With KEEP and that work pending, this request is dropped and never runs.
        val keptOut = bind(AffirmationWidget::class.java).also(::enqueueNow)
        // One worker thread runs the works in order: had the kept-out one been enqueued, it would be drawn by now.
        place(AffirmationWidget::class.java)
        assertNull(launcher.getViewFor(keptOut))

        // DISABLED cancels the unique work, so the next enqueueNow is no longer kept out.
        receiver(AffirmationWidget::class.java).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        val runs = bind(AffirmationWidget::class.java).also(::enqueueNow)
        assertEquals(AFFIRMATION, drawn(runs).text(R.id.affirmationText))
    }

    @Test
    fun strikeFontShrinksWithTheDigitCountDownToTwoFifths() {
        // The worker is built directly with empty input; only the font rule is called, and no work
        // is done.
        val worker = StrikeTimeWidgetWorker(app, WorkerParameters(Data.Builder().build()))

        // 1, 3 and 7 digits give 1.0, 0.8 and 0.4 of the initial size, 0.1 less per digit, while 9
        // digits stay at the 0.4 floor.
        assertEquals(initialTextSize, worker.calculateFontSizePx(7), 0.01f)
        assertEquals(initialTextSize * 0.8f, worker.calculateFontSizePx(365), 0.01f)
        assertEquals(initialTextSize * 0.4f, worker.calculateFontSizePx(1234567), 0.01f)
        assertEquals(initialTextSize * 0.4f, worker.calculateFontSizePx(123456789), 0.01f)
    }
}
