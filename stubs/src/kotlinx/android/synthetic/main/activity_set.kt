// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_set.xml that SetActivity uses by id.
package kotlinx.android.synthetic.main.activity_set

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

/**
 * Each of these properties runs findViewById on every read, unlike the kotlin-android-extensions
 * synthetics, which keep a per-activity cache and look each view up only once.
 */
val Activity.setToolbar: Toolbar get() = findViewById(R.id.setToolbar)
val Activity.setToolbarTitle: TextView get() = findViewById(R.id.setToolbarTitle)
val Activity.setImageView: ImageView get() = findViewById(R.id.setImageView)
val Activity.setBodyId: ConstraintLayout get() = findViewById(R.id.setBodyId)
val Activity.setLessonAndTimeId: LinearLayout get() = findViewById(R.id.setLessonAndTimeId)
val Activity.setLessonCountId: TextView get() = findViewById(R.id.setLessonCountId)
val Activity.setClockId: TextView get() = findViewById(R.id.setClockId)
val Activity.setLockSetId: LinearLayout get() = findViewById(R.id.setLockSetId)
val Activity.setLockTextId: TextView get() = findViewById(R.id.setLockTextId)
val Activity.setDescriptionId: TextView get() = findViewById(R.id.setDescriptionId)
val Activity.setReadMoreButton: LinearLayout get() = findViewById(R.id.setReadMoreButton)
val Activity.setReadMoreText: TextView get() = findViewById(R.id.setReadMoreText)
val Activity.setReadMoreIcon: ImageView get() = findViewById(R.id.setReadMoreIcon)
val Activity.setLessonConsistId: TextView get() = findViewById(R.id.setLessonConsistId)
val Activity.setDayRC: RecyclerView get() = findViewById(R.id.setDayRC)
val Activity.setButtonStartId: Button get() = findViewById(R.id.setButtonStartId)
