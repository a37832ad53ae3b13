/*
 * Lets the user pick a day and a time for a reminder, schedules an exact wake-up alarm for that
 * moment and then leaves for the program or home screen. The shared Calendar cal holds the chosen
 * moment. onCreate seeds it with tomorrow at 10:00, the day list rows and the date dialog change
 * only its date, and the time dialog changes only its hour and minute. The remind button passes
 * cal to startAlarm, which sends the program extras received in the launching intent on to
 * AlarmReceiver through a broadcast PendingIntent. Both buttons then call openProgram, which
 * starts the next screen and finishes this one.
 */
package com.ds.bettero.ui.reminder

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.helpers.AlarmReceiver
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.program.ProgramActivity
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReminderActivity : AppCompatActivity() {

    /**
     * The moment the alarm will fire. Every picker writes into this one instance, so separate date
     * and time choices combine.
     */
    private var cal = Calendar.getInstance()
    private lateinit var timeFormatter: SimpleDateFormat
    private lateinit var dateFormatter: SimpleDateFormat

    private lateinit var timeTextView: TextView
    /**
     * These are copied from the launching intent in onCreate and forwarded to ProgramActivity and
     * to the alarm broadcast; getStringExtra leaves them null when an extra is absent.
     */
    private var programId: String? = ""
    private var name: String? = ""
    private var image: String? = ""
    private var dayList: Array<String>? = emptyArray()
    private var dayId: String? = ""
    private var nextDayId: String? = ""
    private var dayDescription: String? = ""
    private var isReminder: Boolean? = false

    var mAdapter: ReminderRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)

        timeFormatter = SimpleDateFormat(getString(R.string.time_format), Locale.getDefault())
        dateFormatter = SimpleDateFormat(getString(R.string.date_format), Locale.getDefault())


        // The default is tomorrow at 10:00:00. Copying today's date and then adding one day lets
        // Calendar roll over month and year ends, e.g. 31 December becomes 1 January. This matches
        // row 1, which the adapter marks selected at start.
        val currentCalendar = Calendar.getInstance()
        cal[Calendar.YEAR] = currentCalendar[Calendar.YEAR]
        cal[Calendar.MONTH] = currentCalendar[Calendar.MONTH]
        cal[Calendar.DAY_OF_MONTH] = currentCalendar[Calendar.DAY_OF_MONTH]
        cal.add(Calendar.DAY_OF_MONTH, 1)
        cal[Calendar.HOUR_OF_DAY] = 10
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0

        programId = intent.getStringExtra("programID")
        name = intent.getStringExtra("programName")
        image = intent.getStringExtra("programImage")
        dayList = intent.getStringArrayExtra("programDays")
        dayId = intent.getStringExtra("dayId")
        dayDescription = intent.getStringExtra("dayDescription")
        isReminder = intent.getBooleanExtra("isReminder", false)
        nextDayId = intent.getStringExtra("nextDayId")

        // The time label sits inside the reminderChooseTimeId row, so it is looked up within that
        // view.
        timeTextView = findViewById<View>(R.id.reminderChooseTimeId)
            .findViewById(R.id.reminderWeekTimeTextId)

        timeTextView.text = timeFormatter.format(cal.time)

        initList()

        findViewById<View>(R.id.reminderChooseTimeId)
            .setOnClickListener { initTimePicker() }

        findViewById<ImageButton>(R.id.reminderCloseId)
            .setOnClickListener {
                AnalyticsHelper.sendEvent("reminder_close")

                openProgram()
            }

        findViewById<Button>(R.id.reminderButtonRemindId)
            .setOnClickListener {
                AnalyticsHelper.sendEvent("reminder_set")
                // The alarm uses cal as it stands at the tap, which combines the last chosen day
                // with the last chosen time.
                startAlarm(cal)

                openProgram()
            }
    }

    /**
     * Fills the day list from the remind_day_array resource and maps taps on positions 0, 1 and 2
     * to changes of cal's date.
     */
    private fun initList() {
        val remindDayArray: Array<String>
        val remindDayList: List<String>
        remindDayArray = resources.getStringArray(R.array.remind_day_array)
        remindDayList = remindDayArray.toList()

        mAdapter = ReminderRecyclerViewAdapter(remindDayList)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val mRecyclerView: RecyclerView = findViewById(R.id.reminderChooseDayRvId)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter

        mRecyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                 mRecyclerView,
                 object: RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The highlight moves first, even for row 2, whose date changes only once
                        // its dialog is confirmed.
                        mAdapter!!.onSelected(position)
                        when (position) {
                            0 -> {
                                val currentCalendar = Calendar.getInstance()
                                // An indexed set with three values calls Calendar.set(year, month,
                                // day), so only the date changes and the chosen hour and minute
                                // stay.
                                cal[currentCalendar[Calendar.YEAR], currentCalendar[Calendar.MONTH]] = currentCalendar[Calendar.DAY_OF_MONTH]
                            }
                            1 -> {
                                val currentCalendar = Calendar.getInstance()
                                cal[currentCalendar[Calendar.YEAR], currentCalendar[Calendar.MONTH]] = currentCalendar[Calendar.DAY_OF_MONTH]
                                // add rolls into the next month or year, e.g. 30 April becomes 1
                                // May.
                                cal.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            2 -> {
                                // cal keeps its previous date until the dialog's OK is pressed.
                                initDatePicker()
                            }
                        }
                    }

                    override fun onLongItemClick(child: View, position: Int) {
                    }
                })
        )
    }

    private fun openProgram() {
        // An absent or empty program id leaves no program to return to, so the home screen starts
        // as the root of a fresh task that replaces the current one.
        val intent = if (programId === null || programId == "") {
            Intent(this, HomeActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
        } else {
            Intent(this, ProgramActivity::class.java)
                .apply {
                    putExtra("programID", programId)
                    putExtra("programName", name)
                    putExtra("programImage", image)
                    putExtra("programDays", dayList)
                    putExtra("dayId", dayId)

                    putExtra("lastDayId", dayId)

                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // CLEAR_TOP brings an existing ProgramActivity in the task forward and closes
                    // the activities above it, instead of stacking a second copy.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
        }

        startActivity(intent)
        // Finishing keeps this screen out of the back stack.
        finish()
    }

    /**
     * Shows a bottom dialog that picks only hour and minute and copies them into cal on OK.
     */
    private fun initTimePicker() {

        val alertDialog: AlertDialog = AlertDialog.Builder(this).setView(R.layout.time_alert_dialog)
            .show()

        val win = alertDialog.window?.attributes
        // Bottom gravity with y = 32 places the dialog 32 px above the bottom edge; the
        // transparent background removes the default dialog frame.
        win?.gravity = Gravity.BOTTOM
        win?.y = 32
        alertDialog.window?.attributes = win

        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val picker: SingleDateAndTimePicker? = alertDialog.window?.findViewById(R.id.dateTimePickerId)
        // Past times are allowed because only the hour and minute are read, and the date comes
        // from the list.
        picker?.setMustBeOnFuture(false)
        picker?.setDisplayMonths(false)
        picker?.setDisplayDays(false)
        picker?.setDisplayYears(false)
        picker?.setDefaultDate(cal.time)

        val okButton: Button? = alertDialog.window?.findViewById(R.id.dateTimeButtonOkId)
        okButton?.setOnClickListener {
            // Closes the dialog the way the back key would; the picker reference stays usable for
            // reading the date.
            alertDialog.onBackPressed()

            val newCalendar = Calendar.getInstance()
            // If the picker view is missing, the current time is used.
            val newDate = picker?.date ?: Calendar.getInstance().time
            newCalendar.time = newDate
            val hours = newCalendar[Calendar.HOUR_OF_DAY]
            val minutes = newCalendar[Calendar.MINUTE]

            // Only hour and minute are copied, so the date picked in the list survives. Picking
            // 18:30 with cal at 5 May 10:00 gives 5 May 18:30.
            cal[Calendar.HOUR_OF_DAY] = hours
            cal[Calendar.MINUTE] = minutes

            timeTextView.text = timeFormatter.format(newCalendar.time)

            findViewById<View>(R.id.reminderChooseTimeId).isSelected = true
        }
    }

    /**
     * Shows a bottom dialog for a date at least two days ahead and stores the result in both cal
     * and the adapter's row 2 text.
     */
    private fun initDatePicker() {
        val alertDialog: AlertDialog = AlertDialog.Builder(this).setView(R.layout.date_alert_dialog).show()

        val win = alertDialog.window?.attributes
        win?.gravity = Gravity.BOTTOM
        win?.y = 32
        alertDialog.window?.attributes = win
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val picker = alertDialog.window?.findViewById<SingleDateAndTimePicker>(R.id.dateTimePickerId)

        // The earliest selectable day is now plus two days; rows 0 and 1 already cover today and
        // tomorrow.
        val minDate = Calendar.getInstance()
        minDate.add(Calendar.DAY_OF_MONTH, 2)

        val newCalendar = Calendar.getInstance()
        // The adapter text was written with this same dateFormatter in the OK handler below, so
        // reopening starts at the last confirmed date. With nothing chosen yet, the dialog starts
        // at minDate.
        val dateString = mAdapter?.dayString

        if (dateString != null && dateString != "") {
            val newDate = dateFormatter.parse(dateString) ?: minDate.time
            newCalendar.time = newDate
        } else {
            newCalendar.time = minDate.time
        }

        picker?.setMinDate(minDate.time)

        picker?.setDefaultDate(newCalendar.time)
        // Hours and minutes are hidden; only the date is picked here.
        picker?.setDisplayHours(false)
        picker?.setDisplayMinutes(false)

        alertDialog.window?.findViewById<Button>(R.id.dateTimeButtonOkId)?.setOnClickListener {
            alertDialog.onBackPressed()

            val newCalendar = Calendar.getInstance()
            val newDate = picker?.date ?: Calendar.getInstance().time
            newCalendar.time = newDate
            val year = newCalendar[Calendar.YEAR]
            val month = newCalendar[Calendar.MONTH]
            val dayOfMonth = newCalendar[Calendar.DAY_OF_MONTH]

            // set(year, month, day) keeps cal's hour and minute, so a time chosen earlier stays.
            cal.set(year, month, dayOfMonth)
            // Row 2 displays this text, and the next opening of the dialog parses it back.
            this.mAdapter?.setDay(this.dateFormatter.format(cal.time))
        }
    }

    /**
     * The back key is ignored, so the screen is left only through the close or remind buttons.
     */
    override fun onBackPressed() {}

    private fun startAlarm(calendar: Calendar) {
        val programImage = intent.getStringExtra("programImage")
        val alarmManager: AlarmManager? = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent: Intent = Intent(this, AlarmReceiver::class.java).apply {
            // Using dayId as the action makes alarms for different days distinct intents, because
            // PendingIntent matching compares the action but not the extras. With requestCode 0
            // and a repeated dayId, FLAG_UPDATE_CURRENT refreshes the existing PendingIntent's
            // extras and setExact replaces its earlier alarm.
            action = dayId
            putExtra("programImage", programImage)
            putExtra("programID", programId)
            putExtra("programName", name)
            putExtra("programImage", image)
            putExtra("programDays", dayList)
            // The receiver gets the next day's id under the dayId key, or empty text when none was
            // passed.
            putExtra("dayId", nextDayId ?: "")
            putExtra("dayDescription", dayDescription)
            putExtra("isReminder", true)
        }
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            /* context = */ this,
            /* requestCode = */ 0,
            /* intent = */ intent,
            /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT)

        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when the alarm
        // fires.
        alarmManager?.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent);
    }
}
