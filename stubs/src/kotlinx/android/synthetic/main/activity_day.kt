// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_day.xml that DayActivity uses by id.
package kotlinx.android.synthetic.main.activity_day

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ds.bettero.R

val Activity.dayToolbarId: Toolbar get() = findViewById(R.id.dayToolbarId)
val Activity.dayCurrentImageViewId: ImageView get() = findViewById(R.id.dayCurrentImageViewId)
val Activity.dayNameId: TextView get() = findViewById(R.id.dayNameId)
val Activity.dayCalendarCountId: TextView get() = findViewById(R.id.dayCalendarCountId)
val Activity.dayClockId: TextView get() = findViewById(R.id.dayClockId)
val Activity.daySkipRepeatId: TextView get() = findViewById(R.id.daySkipRepeatId)
val Activity.dayAboutDayId: TextView get() = findViewById(R.id.dayAboutDayId)
val Activity.dayStartLessonId: Button get() = findViewById(R.id.dayStartLessonId)
