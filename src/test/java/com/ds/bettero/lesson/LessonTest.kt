/*
 * Robolectric tests that drive the lesson screens (program timeline, day details, set, player,
 * quit survey, congrats and reminder) by starting each with the extras the app passes to it.
 * Before each test a fixed catalogue is written to Room: one program of three days and one set of
 * two days. The intent builders turn those entities into extras. `start` brings an activity to
 * resumed, and `next` follows it to the screen it opens by taking entries from its
 * started-activity queue. Asynchronous loading is awaited with `waitUntil`. Results are checked in
 * view state, in Room rows, in the shadow alarm and notification services, and in
 * `AnalyticsHelper` log lines.
 */
package com.ds.bettero.lesson

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.congrats.CongratsActivity
import com.ds.bettero.ui.congrats_set.CongratsSetActivity
import com.ds.bettero.ui.day.DayActivity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.helpers.VideoFileNameGenerator
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.player.PlayerActivity
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.quit_lesson.QuitLessonActivity
import com.ds.bettero.ui.reminder.ReminderActivity
import com.ds.bettero.ui.set.SetActivity
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Prefix of every video and image URL below; `signed` checks a link against a day's video built
 * from it, so a change here moves what counts as that day's link.
 */
private const val MEDIA = "http://127.0.0.1:8090/media/"

/**
 * Builds a day with a null local id, the given ids and number, a description "About <name>", no
 * extra items, a length in seconds, and media files named after `dayId`. For example, 720 seconds
 * for "Open the hips" is what `DayActivity` shows as "12 min".
 */
private fun day(id: String, n: Int, name: String, secs: Long, dayId: String) =
    DayEntity(null, id, dayId, n, name, "About $name", emptyList(), secs, "${MEDIA}day_$dayId.mp4", "${MEDIA}day_$dayId.png")

/** The stand-in CDN's program p2 (days 0-2) and set s1 (days 3-4). */
private val days = listOf(day("day-0101", 1, "Wake up", 600, "d1"), day("day-0102", 2, "Open the hips", 720, "d2"),
    day("day-0103", 3, "Spine", 780, "d3"), day("day-0301", 1, "Core", 420, "d6"), day("day-0302", 2, "Balance", 480, "d7"))
/**
 * Only the first three days belong to the program; `timeline` reads exactly rows 0 to 2, and days
 * 3 and 4 are reached through the set's list.
 */
private val program = ProgramEntity(null, "prg-0002", "p2", "Mobility", "", "Three lessons.", "", 35, days.take(3).map { it.networkId }, "${MEDIA}program_p2.png")
/**
 * The set's two entries are the network ids of `days[3]` and `days[4]`; its 15 is asserted on
 * screen as "15 min".
 */
private val set = SetEntity(null, "set-0001", "s1", "Core", "", "Short holds.", 15, listOf("day-0301", "day-0302"), "${MEDIA}set_s1.png")

/** The lesson screens, each started with the extras the app passes to it. */
@RunWith(RobolectricTestRunner::class)
class LessonTest {
    private val app = RuntimeEnvironment.getApplication()
    // These are getters, not stored values, so each access asks `AppDatabase` and the shadow
    // service again; `tearDown` closes the database between tests.
    private val db get() = AppDatabase.getAppDataBase(app)!!
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** The catalogue in Room as the splash download leaves it; analytics on as after consent. */
    @Before
    fun setUp() {
        // Providers first, then analytics, so that `sendEvent` log lines exist for `sent` to find;
        // the catalogue insert runs last and completes before any activity starts.
        TestSupport.startProviders()
        AnalyticsHelper.initialize(app)
        io { db.programDao().insertAll(listOf(program)); db.setDao().insertAll(listOf(set)); db.dayDao().insertAll(days) }
    }

    @After
    fun tearDown() = TestSupport.closeDatabase()

    // Runs the block on the RxJava io scheduler and blocks the test thread until it finishes, so
    // database work stays off the main thread but is done when `io` returns.
    private fun io(action: () -> Unit) = Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait()

    // Program extras as `ProgramActivity` reads them; `days` is non-null for this program, so the
    // `!!` holds.
    private inline fun <reified T> programIntent() = Intent(app, T::class.java).putExtra("programID", program.networkId)
        .putExtra("programName", program.name).putExtra("programImage", program.image).putExtra("programDays", program.days!!.toTypedArray())
    // With `prevFinished` false the set screen shows the lock text built from `prevName` instead
    // of Start.
    private inline fun <reified T> setIntent(prevFinished: Boolean = true, prevName: String = "") = Intent(app, T::class.java)
        .putExtra("setID", set.networkId).putExtra("setName", set.name).putExtra("setImage", set.image)
        .putExtra("setPrevIsFinished", prevFinished).putExtra("setDays", set.days.toTypedArray()).putExtra("setPrevName", prevName)

    // Player context for a day: `nextDayId` is the following entry of `days`, so `day` must be at
    // most 3. A `scoredTime` of 90 000 ms is what congrats shows as "01:30".
    private inline fun <reified T> fromDay(day: Int = 0) = programIntent<T>().putExtra("fromActivity", PlayerEnum.FROMDAY)
        .putExtra("dayId", days[day].networkId).putExtra("nextDayId", days[day + 1].networkId)
        .putExtra("dayList", arrayOf(days[day].dayId)).putExtra("scoredTime", 90_000)
    // A set needs both ids: `setId` carries the network id and `setStrId` the short `setId` field.
    private inline fun <reified T> fromSet() = setIntent<T>().putExtra("fromActivity", PlayerEnum.FROMSET)
        .putExtra("setId", set.networkId).putExtra("setStrId", set.setId).putExtra("scoredTime", 90_000)

    // The class comes from the intent's component by name, so no reified type is needed. `setup()`
    // drives the activity to resumed and visible. The unchecked cast fails at the call site if `T`
    // is not the intent's target.
    private fun <T : Activity> start(intent: Intent): T =
        @Suppress("UNCHECKED_CAST") Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private inline fun <reified T> Activity.next(): Intent {
        var intent: Intent? = null
        // `nextStartedActivity` removes the entry it returns, so each `next` consumes one started
        // activity. Two starts in a row need two calls, as in the player test.
        waitUntil(T::class.java.simpleName) { shadowOf(this).nextStartedActivity?.also { intent = it } != null }
        assertEquals(T::class.java.name, intent!!.component?.className)
        return intent!!
    }

    private fun RecyclerView.row(position: Int): View {
        // Only positions the layout manager has already laid out are found, so this waits for the
        // adapter's data to arrive.
        waitUntil("row $position") { layoutManager?.findViewByPosition(position) != null }
        return layoutManager!!.findViewByPosition(position)!!
    }

    private fun RecyclerView.tap(position: Int) {
        val row = row(position)
        // A down and an up at the same timestamp at the row's centre form a tap; the row's `left`
        // and `top` are already in the list's coordinates, which is where `dispatchTouchEvent`
        // expects them.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        }
        // Runs the click callbacks the touch posted to the main looper, so their effects are
        // visible when `tap` returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.list(id: Int) = requireViewById<RecyclerView>(id)
    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = requireViewById<View>(id).visibility
    private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()
    // Only the shape is checked: the day's video URL, then "?Expires=", and at the end
    // "&Signature=" followed by 64 lowercase hex characters. The values themselves are not
    // verified.
    private fun signed(link: String, day: Int) = link.startsWith(days[day].video + "?Expires=") && link.contains(Regex("&Signature=[0-9a-f]{64}$"))
    // The trailing space keeps one event name from matching a longer name it is a prefix of.
    private fun sent(event: String) = ShadowLog.getLogsForTag("AnalyticsHelper").any { it.msg.startsWith("sendEvent: $event ") }

    private fun program(intent: Intent = programIntent<ProgramActivity>()) =
        start<ProgramActivity>(intent).also { waitUntil("program") { it.shown(R.id.programBody2Id) == View.VISIBLE } }

    /** Each timeline row: finished (its icon shows), locked (its lock shows) or open. */
    private fun ProgramActivity.timeline() = (0..2).map { list(R.id.programDayRC).row(it) }.map {
        // The lock is checked first, so a row showing both the lock and the check icon counts as
        // "locked".
        if (it.requireViewById<View>(R.id.dayLockId).visibility == View.VISIBLE) "locked"
        else if (it.requireViewById<View>(R.id.dayCheckedIcId).visibility == View.VISIBLE) "finished" else "open"
    }

    private fun ProgramActivity.readMore(): Pair<String, Int> {
        click(R.id.programReadMoreButton)
        // Advances the main looper's clock by 300 ms, so that delayed work posted by the click
        // runs before the label and `maxLines` are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return text(R.id.programReadMoreText) to requireViewById<TextView>(R.id.programDescriptionId).maxLines
    }

    @Test
    fun program_showsProgressAndReadMore_lockedDayShowsInfoDialog() = program().run {
        assertEquals(listOf(program.longDescription, "0", "of 3 days completed"), listOf(R.id.programDescriptionId, R.id.programFinishedDayCount, R.id.programDaysCont).map { text(it) })
        // The full line count, measured before expanding, is what the first `readMore` must set as
        // `maxLines`; the second one collapses back to 2 lines.
        val lines = requireViewById<TextView>(R.id.programDescriptionId).lineCount
        assertEquals(listOf("Read less" to lines, "Read more" to 2), listOf(readMore(), readMore()))

        assertEquals(listOf("open", "locked", "locked"), timeline())
        // Row 2 is locked, so the tap opens the info dialog instead of a day.
        list(R.id.programDayRC).tap(2)
        assertEquals("Finish the previous day first to open this one.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.infoTextId)!!.text)
    }

    /** Without notifications congrats opens the program: the day finished, the next open, the rest locked. */
    @Test
    fun congrats_savesDay_programShowsItFinished_nextDayOpensDayActivity() {
        // With notifications off, Next goes to the program; the reminder test leaves them on and
        // gets `ReminderActivity` instead.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val congrats = start<CongratsActivity>(fromDay<CongratsActivity>()).apply { click(R.id.congratsButtonNextId) }
        program(congrats.next<ProgramActivity>()).run {
            assertEquals("1" to listOf("finished", "open", "locked"), text(R.id.programFinishedDayCount) to timeline())
            list(R.id.programDayRC).tap(1)
            val day = next<DayActivity>()
            // The tapped row 1 opens its own day, names row 2 as the next day, and keeps the
            // program id.
            assertEquals(listOf("day-0102", "day-0103", "prg-0002"), listOf("dayId", "nextDayId", "programID").map { day.getStringExtra(it) })
        }
    }

    @Test
    fun day_showsDetails_startOpensPlayerWithSignedLink() = start<DayActivity>(fromDay<DayActivity>(1)).run {
        // `DayActivity` fills its views from Room asynchronously, so the name appearing marks the
        // end of loading.
        waitUntil("day") { text(R.id.dayNameId) == days[1].name }
        // Number 2 gives "Day 2", and 720 s / 60 gives "12 min".
        assertEquals(listOf("Day 2", "12 min", "About Open the hips"), listOf(R.id.dayCalendarCountId, R.id.dayClockId, R.id.dayAboutDayId).map { text(it) })
        click(R.id.dayStartLessonId)
        val player = next<PlayerActivity>()
        // The player gets a link for `days[1]` with the `Expires` and `Signature` query parameters
        // added.
        assertTrue(player.getSerializableExtra("fromActivity") == PlayerEnum.FROMDAY && signed(player.getStringExtra("videoLink")!!, 1))
        assertEquals(listOf(days[1].name, "day-0102", "day-0103"), listOf("dayTitle", "dayId", "nextDayId").map { player.getStringExtra(it) })
    }

    private fun set(intent: Intent) = start<SetActivity>(intent).also { waitUntil("set") { it.shown(R.id.setBodyId) == View.VISIBLE } }

    /** Behind an unfinished set: lock text, no Start. Else the lessons, and Start. */
    @Test
    fun set_lockedOrShowsLessons_startOpensPlayerWithOneSignedLinkPerDay() {
        set(setIntent<SetActivity>(false, "Legs")).run {
            assertEquals("Finish “Legs” first to unlock this set.", text(R.id.setLockTextId))
            // While locked, the lesson count and time and the Start button are hidden, not just
            // disabled.
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.setLockSetId, R.id.setLessonAndTimeId, R.id.setButtonStartId).map { shown(it) })
        }
        set(setIntent<SetActivity>()).run {
            // "2 lessons" comes from the set's two entries and "15 min" from its 15.
            assertEquals(listOf(set.longDescription, "2 lessons", "15 min"), listOf(R.id.setDescriptionId, R.id.setLessonCountId, R.id.setClockId).map { text(it) })
            assertEquals(View.GONE, shown(R.id.setLockSetId))
            click(R.id.setButtonStartId)
            val player = next<PlayerActivity>()
            val links = player.getStringArrayExtra("videoLink")!!
            // The links follow the set's order: `links[0]` is for `days[3]` and `links[1]` for
            // `days[4]`.
            assertTrue(player.getSerializableExtra("fromActivity") == PlayerEnum.FROMSET && links.size == 2 && signed(links[0], 3) && signed(links[1], 4))
        }
    }

    /** Another screen came on top while each was loading: back on top, each shows its data. */
    @Test
    fun programDayAndSet_stoppedWhileLoading_showTheirDataWhenBack() {
        fun <T : Activity> stoppedWhileLoading(intent: Intent): T = @Suppress("UNCHECKED_CAST") Robolectric
            .buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).create().start().resume().pause().stop().restart().start().resume().get()
        stoppedWhileLoading<ProgramActivity>(programIntent<ProgramActivity>()).run { waitUntil("program") { shown(R.id.programBody2Id) == View.VISIBLE } }
        stoppedWhileLoading<DayActivity>(fromDay<DayActivity>(1)).run { waitUntil("day") { text(R.id.dayNameId) == days[1].name } }
        stoppedWhileLoading<SetActivity>(setIntent<SetActivity>()).run { waitUntil("set") { shown(R.id.setBodyId) == View.VISIBLE } }
    }

    // Taps the answer row at the given position in the quit survey.
    private fun quit(intent: Intent, answer: Int) = start<QuitLessonActivity>(intent).apply { list(R.id.quitAnswersRV).tap(answer) }

    @Test
    fun quit_logsAnswerAndReturnsToProgramSetOrHome() {
        assertEquals("prg-0002", quit(fromDay<QuitLessonActivity>(), 0).next<ProgramActivity>().getStringExtra("programID"))
        assertEquals("set-0001", quit(fromSet<QuitLessonActivity>(), 1).next<SetActivity>().getStringExtra("setID"))
        // Without `programID` in a day's extras, the quit screen falls back to Home.
        quit(fromDay<QuitLessonActivity>().apply { removeExtra("programID") }, 2).next<HomeActivity>()
        // The three answers are logged as these events; the check covers them together, not one
        // per tap.
        assertTrue(sent("quit_q4") && sent("quit_q1") && sent("quit_q2"))
    }

    // Runs the DAO query on the io thread and returns the collected ids once it has finished.
    private fun finished(query: AppDatabase.() -> List<String>) = mutableListOf<String>().also { io { it += db.query() } }

    @Test
    fun congrats_smileToggles_nextSavesDay_reminderAtTenTomorrow_notificationOpensNextDay() {
        val reminder = start<CongratsActivity>(fromDay<CongratsActivity>()).run {
            assertEquals("01:30", text(R.id.congratsTextScoreTimeId))
            val smiles = list(R.id.congratsSmilesRV)
            // Tapping row 3 selects it, tapping it again clears it, and tapping row 1 selects that
            // row. The event then sent numbers reactions from 1, so position 1 is logged as
            // "d1_react_2".
            assertEquals(listOf(true, false, true), listOf(3, 3, 1).map { smiles.tap(it); smiles.row(it).isSelected })
            click(R.id.congratsButtonNextId)
            // The reminder screen is started from the intent congrats sent, so it receives the
            // same day extras.
            start<ReminderActivity>(next<ReminderActivity>())
        }
        assertTrue(sent("d1_react_2"))
        // Only the finished day is stored under the program; later days get no rows.
        assertEquals(listOf("day-0101"), finished { dayFinishedDao().getDaysByParentId("prg-0002").blockingGet().map { it.networkId } })

        assertEquals("10:00", reminder.text(R.id.reminderWeekTimeTextId))
        // The default 10:00 is scheduled for tomorrow: `at(1, 10)` is tomorrow at 10:00:00, in
        // seconds.
        assertEquals(at(1, 10), reminder.remind())
        // Firing the single alarm and idling the looper lets the receiver post its notification.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent opens the next day, `days[1]`, flagged as a reminder;
        // opening it logs "reminder_conv".
        start<DayActivity>(shadowOf(notification.contentIntent).savedIntent).run {
            waitUntil("day") { text(R.id.dayNameId) == days[1].name }
            assertTrue(intent.getBooleanExtra("isReminder", false) && sent("reminder_conv"))
        }
    }

    private fun link(day: Int) = DataManager().signedUrl(days[day].video).toString()
    private fun dayPlayer(link: String) = start<PlayerActivity>(fromDay<PlayerActivity>().putExtra("videoLink", link))
    // The shadow `VideoView` decodes nothing, so tests set the duration and call the prepared and
    // completion listeners themselves.
    private fun PlayerActivity.video() = shadowOf(requireViewById<VideoView>(R.id.playerId))
    // Compares the drawables' `constantState` to tell which icon the pause button shows.
    private fun PlayerActivity.icon(id: Int) = assertSame(getDrawable(id)!!.constantState, requireViewById<ImageView>(R.id.playerPauseId).drawable.constantState)

    @Test
    fun dayPlayer_pauseSeekQuitBackAndCompletion() = dayPlayer(link(0)).run {
        val seekBar = requireViewById<SeekBar>(R.id.playerSeekBarId)
        // The prepared callback sizes the seek bar to the 90 000 ms duration and shows it as
        // "01:30".
        video().setDuration(90_000)
        video().onPreparedListener.onPrepared(null)
        assertEquals(90_000 to "01:30", seekBar.max to text(R.id.playerTimeId))
        click(R.id.playerPauseId)
        icon(R.drawable.v_ic_play)
        click(R.id.playerPauseId)
        icon(R.drawable.v_ic_pause)
        seekBar.progress = 30_000
        // The text shows the time left: 90 000 − 30 000 = 60 000 ms, which is "01:00".
        assertEquals("01:00", text(R.id.playerTimeId))

        click(R.id.playerQuitId)
        next<QuitLessonActivity>()
        // Back also goes to the quit survey, opening a second `QuitLessonActivity`.
        onBackPressed()
        assertEquals(PlayerEnum.FROMDAY, next<QuitLessonActivity>().getSerializableExtra("fromActivity"))
        video().onCompletionListener.onCompletion(null)
        // Completion reports the whole 90 000 ms duration as the scored time.
        assertEquals(90_000, next<CongratsActivity>().getIntExtra("scoredTime", 0))
    }

    /** Not cached yet, the link streams while the proxy caches it; then the cached copy plays, whatever the signature. */
    @Test
    fun player_playsCachedCopyOnceTheProxyHasIt() {
        // Read only for its initialization; the value itself is discarded.
        TestSupport.server
        assertEquals(link(0), dayPlayer(link(0)).video().videoPath)
        val proxy = (app as BetterOApplication).getProxy(app)
        waitUntil("cached copy") { proxy.getProxyUrl(link(0)).startsWith("file://") }
        assertEquals(proxy.getProxyUrl(link(0)).removePrefix("file://"), dayPlayer(link(0)).video().videoPath)
    }

    @Test
    fun setPlayer_nextPrevStayWithinLinks_completion_congratsSetSavesSet() {
        val links = listOf(link(3), link(4))
        // The two links and the `dayList` entries are in the same order; the strip shows one row
        // per link.
        start<PlayerActivity>(fromSet<PlayerActivity>().putExtra("videoLink", links.toTypedArray()).putExtra("dayList", arrayOf("1", "2"))).run {
            val strip = list(R.id.playerDaysListId)
            // Playing: the link, or its cached copy once the proxy has it; highlighted: the strip's current day
            fun state() = listOf(links.indexOfFirst { video().videoPath.run { equals(it) || endsWith(VideoFileNameGenerator().generate(it)) } },
                shown(R.id.playerPrevId), shown(R.id.playerNextId),
                links.indices.first { strip.row(it).findViewById<TextView>(R.id.playerDayNameId)!!.currentTextColor == getColor(R.color.fiveColor) })
            // The expected states are the playing link index, the visibility of Prev and of Next,
            // and the highlighted strip row; Prev hides on the first link and Next on the last.
            val first = listOf(0, View.INVISIBLE, View.VISIBLE, 0)
            val last = listOf(1, View.VISIBLE, View.INVISIBLE, 1)
            assertEquals(first, state())
            click(R.id.playerNextId)
            assertEquals(last, state())
            click(R.id.playerPrevId)
            assertEquals(first, state())

            video().setDuration(60_000)
            video().onPreparedListener.onPrepared(null)
            // Completing the first video moves on to the second, as Next does.
            video().onCompletionListener.onCompletion(null)
            assertEquals(last, state())
            video().setDuration(90_000)
            video().onPreparedListener.onPrepared(null)
            video().onCompletionListener.onCompletion(null)
            // The set's score is the sum of both durations: 60 000 + 90 000 = 150 000 ms.
            start<CongratsSetActivity>(next<CongratsSetActivity>().also { assertEquals(150_000, it.getIntExtra("scoredTime", 0)) })
        }.run {
            list(R.id.congratsSmilesRV).tap(0)
            click(R.id.congratsButtonNextId)
            // Position 0 is logged as reaction 1, and the set screen reopens with the previous set
            // marked as finished.
            assertTrue(next<SetActivity>().getBooleanExtra("setPrevIsFinished", false) && sent("set1_react_1"))
            assertEquals(listOf("set-0001"), finished { setFinishedDao().getSets().blockingGet().map { it.networkId } })
        }
    }

    // `isReminder` is false, so this is the screen reached after a lesson, not from a
    // notification.
    private fun reminder() = start<ReminderActivity>(fromDay<ReminderActivity>().putExtra("isReminder", false))

    // Seconds are zeroed and milliseconds are not, but dividing by 1000 drops them. `at(0, 18,
    // 30)` is today at 18:30:00 in epoch seconds.
    private fun at(days: Int, hour: Int, minute: Int = 0) = Calendar.getInstance().run {
        add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0)
        timeInMillis / 1000
    }

    /** Picks [date] in the dialog open and confirms it. */
    private fun pick(date: Calendar) = ShadowDialog.getLatestDialog().window!!.decorView.run {
        // Sets the picker's date directly instead of scrolling its wheels; OK then passes it to
        // the screen.
        requireViewById<SingleDateAndTimePicker>(R.id.dateTimePickerId).setDefaultDate(date.time)
        requireViewById<View>(R.id.dateTimeButtonOkId).performClick()
    }

    private fun ReminderActivity.remind(): Long {
        click(R.id.reminderButtonRemindId)
        // After scheduling, the program screen opens with the finished day from `fromDay(0)` as
        // `lastDayId`.
        assertEquals("day-0101", next<ProgramActivity>().getStringExtra("lastDayId"))
        // `single()` requires exactly one scheduled alarm.
        return alarms.scheduledAlarms.single().triggerAtTime / 1000
    }

    @Test
    fun remindTodayAtPickedTime_pickedDateShows_closeSetsNoAlarm() {
        reminder().run {
            // Row 0 is today, so the picked 18:30 is scheduled for today.
            list(R.id.reminderChooseDayRvId).tap(0)
            click(R.id.reminderChooseTimeId)
            pick(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 30) })
            assertEquals("18:30", text(R.id.reminderWeekTimeTextId))
            assertEquals(at(0, 18, 30), remind())
        }
        reminder().run {
            // Row 2 takes a full date from the picker; the row then shows it as dd.MM.yyyy.
            list(R.id.reminderChooseDayRvId).tap(2)
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 5) }
            pick(date)
            val row = list(R.id.reminderChooseDayRvId).row(2).findViewById<TextView>(R.id.reminderWeekDayTextId)!!
            assertEquals(SimpleDateFormat("dd.MM.yyyy").format(date.time), row.text)
            click(R.id.reminderCloseId)
            next<ProgramActivity>()
            // The shadow `AlarmManager` keeps alarms across activities within a test, so the only
            // alarm is still the 18:30 one: Close scheduled nothing.
            assertEquals(at(0, 18, 30), alarms.scheduledAlarms.single().triggerAtTime / 1000)
        }
    }
}
