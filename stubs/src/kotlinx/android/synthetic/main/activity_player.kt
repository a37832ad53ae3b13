// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_player.xml that PlayerActivity uses by id.
package kotlinx.android.synthetic.main.activity_player

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R

/**
 * Each read here calls findViewById again, while kotlin-android-extensions caches each view in the
 * activity after its first lookup.
 */
val Activity.playerTitleId: TextView get() = findViewById(R.id.playerTitleId)
val Activity.playerQuitId: ImageView get() = findViewById(R.id.playerQuitId)
val Activity.playerId: VideoView get() = findViewById(R.id.playerId)
val Activity.playerProgressId: ProgressBar get() = findViewById(R.id.playerProgressId)
val Activity.playerDaysListId: RecyclerView get() = findViewById(R.id.playerDaysListId)
val Activity.playerSeekBarId: SeekBar get() = findViewById(R.id.playerSeekBarId)
val Activity.playerTimeId: TextView get() = findViewById(R.id.playerTimeId)
val Activity.playerPrevId: ImageView get() = findViewById(R.id.playerPrevId)
val Activity.playerPauseId: ImageView get() = findViewById(R.id.playerPauseId)
val Activity.playerNextId: ImageView get() = findViewById(R.id.playerNextId)
