// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_quit_lesson.xml that QuitLessonActivity uses by id.
package kotlinx.android.synthetic.main.activity_quit_lesson

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

val Activity.quitAnswersRV: RecyclerView get() = findViewById(R.id.quitAnswersRV)
val Activity.quitButtonBackId: Button get() = findViewById(R.id.quitButtonBackId)
