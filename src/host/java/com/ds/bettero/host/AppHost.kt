/*
 * Walks the app screen by screen under Robolectric. start() builds the splash activity, then
 * repeats three steps: wait for the current screen to start another activity, print and picture
 * the current screen with show(), and build the started activity from its intent.
 * waitForNextScreen pumps the main looper until an intent appears or 15 seconds pass. texts()
 * collects what show() prints, and the server is stopped in finally however the loop ends.
 */
package com.ds.bettero.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ds.bettero.standin.StandInServer
import com.ds.bettero.ui.splash.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see the README): runs the app in its host, Robolectric, with the stand-in
 * servers up. It launches the launcher activity, follows each screen the app opens on its own,
 * prints each screen's class and visible texts and writes a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {

    @Test
    fun start() {
        val server = StandInServer().apply { start() }
        val screens = File("target/screens").apply { mkdirs() }
        try {
            // setup() takes the activity through create, start and resume, so its views exist and
            // its start-up code has run before the first wait.
            var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            // At most ten screens are followed, so two screens that keep opening each other still
            // end the run.
            for (step in 1..10) {
                val next = waitForNextScreen(activity)
                show(step, activity, screens)
                // If no screen was started, or the intent names no component, start() returns here
                // after the current screen was already shown, and finally still stops the server.
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next?.component?.className ?: return) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        } finally {
            server.stop()
        }
    }

    /** Lets the app's background work and main thread run until it opens another screen. */
    private fun waitForNextScreen(activity: Activity): Intent? {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            // Each pass runs the main looper's queued tasks and then takes the next started
            // intent, if any; the sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(step: Int, activity: Activity, screens: File) {
        println("== screen $step: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root).forEach { println("   $it") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog?.isShowing == true) {
            println("   dialog:")
            texts(dialog.window!!.decorView).forEach { println("     $it") }
        }
        // Before layout the decor view can still be 0 wide, and a bitmap cannot be 0 by 0, so such
        // a screen gets only its texts printed.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Step 3 on SplashScreenActivity, for example, gives 03_SplashScreenActivity.png.
            val file = File(screens, "%02d_%s.png".format(step, activity.javaClass.simpleName))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   picture: ${file.path}")
        }
    }

    /**
     * Depth first; a view that is not shown is skipped with its whole subtree, and blank texts are
     * dropped after trimming.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
