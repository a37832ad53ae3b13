// Replaces the kotlin-android-extensions synthetic view accessors, which cannot run with this Kotlin:
// the views of activity_home.xml that HomeActivity uses by id.
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import com.ds.bettero.R
import com.google.android.material.bottomnavigation.BottomNavigationView

val Activity.btnNavView: BottomNavigationView get() = findViewById(R.id.btnNavView)
