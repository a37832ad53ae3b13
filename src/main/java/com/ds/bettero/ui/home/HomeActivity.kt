/*
 * Shows three tab screens in one container and switches between them with the bottom navigation
 * bar. onCreate sets the layout, injects the factory, gets the view model, adds or recovers the
 * tab fragments by tag, and only then wires navigation. Tabs are switched by hiding the current
 * fragment and showing the next, so each keeps its state. The field active always names the
 * fragment currently shown, and tabChange relies on it to know what to hide.
 */
package com.ds.bettero.ui.home

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.ui.home.profile.ProfileFragment
import com.ds.bettero.ui.home.programs.ProgramsFragment
import com.ds.bettero.ui.home.sets.SetsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_home.*
import javax.inject.Inject

class HomeActivity : AppCompatActivity() {

    /**
     * Set by the inject call in onCreate, which must run before the ViewModelProvider line reads
     * it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var homeViewModel: HomeActivityViewModel

    private var programFragment: Fragment = ProgramsFragment()
    private var setFragment: Fragment = SetsFragment()
    private var profileFragment: Fragment = ProfileFragment()

    private val fm = supportFragmentManager
    /**
     * Holds the visible tab, and tabChange hides it on the next switch, so it must match what is
     * actually shown.
     */
    private var active: Fragment = programFragment

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        (application as BetterOApplication).appComponent?.inject(this)

        // Scoped to this activity, so the same view model instance survives recreation.
        homeViewModel = ViewModelProvider(this, viewModelFactory)[HomeActivityViewModel::class.java]

        // Tags "1" to "3" identify the tabs, and tabChange finds the sets tab by tag "2". The
        // programs fragment is added last and left visible, which matches the initial value of
        // active. When the activity is recreated, the fragment manager has brought the tabs back,
        // with the one that was showing.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.tabFragment, profileFragment, "3").hide(profileFragment).commit()
            fm.beginTransaction().add(R.id.tabFragment, setFragment, "2").hide(setFragment).commit()
            fm.beginTransaction().add(R.id.tabFragment, programFragment, "1").commit()
        } else {
            programFragment = fm.findFragmentByTag("1")!!
            setFragment = fm.findFragmentByTag("2")!!
            profileFragment = fm.findFragmentByTag("3")!!
            // Picks the first of the three tabs that is not hidden.
            active = listOf(programFragment, setFragment, profileFragment).first { !it.isHidden }
        }

        setUpNavigation()
    }

    private fun setUpNavigation(){
        // Set before the listener is attached, so the startup selection does not trigger a tab
        // transaction.
        btnNavView.selectedItemId = R.id.programs_item

        btnNavView.setOnNavigationItemSelectedListener( object : BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem) : Boolean {
                // The selected id still holds the previous item here, so reselecting the current
                // tab returns early without hiding and reshowing it.
                if(btnNavView.selectedItemId == item.itemId) return true
                when(item.itemId){
                    R.id.programs_item -> {
                        tabChange(programFragment)
                        return true
                    }
                    R.id.profile_item -> {
                        tabChange(profileFragment)
                        return true
                    }
                    R.id.sets_item -> {
                        tabChange(setFragment)
                        return true
                    }
                }
                // Unknown items return false, so the bar does not mark them as selected.
                return false
            }
        })
    }

    private fun tabChange(fragment: Fragment){

        // the sets tab uses dark status bar icons
        val fullscreenVal: Int = when(fragment.tag){
            "2"-> { View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            else -> { View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar on every
        // tab.
        window?.decorView?.systemUiVisibility = fullscreenVal

        // Hide and show run in one transaction, and the animations are set after hide, so they
        // apply to the show step.
        fm.beginTransaction()
            .hide(active)
            .setCustomAnimations(
               R.animator.flip_left_enter, R.animator.flip_left_exit,
               R.animator.flip_right_enter, R.animator.flip_right_exit)
            .show(fragment)
            .commit()
        // Updated right away, even though the commit runs later, so a quick second switch hides
        // the right fragment.
        active = fragment
    }

    override fun onBackPressed() {
        // From any other tab, back returns to the programs tab instead of leaving the activity.
        if (R.id.programs_item != btnNavView.selectedItemId) {
            btnNavView.selectedItemId = R.id.programs_item
            tabChange(programFragment)
        } else {
            super.onBackPressed()
            finish()
        }
    }

}
