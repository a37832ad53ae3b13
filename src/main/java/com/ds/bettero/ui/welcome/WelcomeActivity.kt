package com.ds.bettero.ui.welcome

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ds.bettero.R

/**
 * Hosts the onboarding screens: activity_welcome holds the NavHostFragment of the welcome graph.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
    }
}
