/*
 * First onboarding screen: it shows the terms text with two clickable phrases. When Next is tapped
 * it records GDPR consent, starts analytics and moves to the second welcome screen.
 * initializeAnalytics reuses a stored user id, or on first run takes the AppsFlyer UID and saves
 * it in preferences. It then sends launch and screen events and passes ids to RevenueCatHelper and
 * MRGSHelper. The clickable phrases open AboutItemActivity with a title from the about_array
 * resource.
 */
package com.ds.bettero.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.appsflyer.AppsFlyerLib
import com.ds.bettero.R
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.MRGSHelper
import com.ds.bettero.domain.RevenueCatHelper
import com.ds.bettero.ui.about.AboutItemActivity
import com.ds.bettero.ui.helpers.PreferenceHelper
import com.ds.bettero.ui.helpers.getPreferences
import com.ds.bettero.ui.helpers.setClickablePhrase

class WelcomeFirstFragment : Fragment() {

    /**
     * Holds the id chosen by initializeAnalytics and stays empty until Next is tapped.
     */
    private var userId = ""
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: PreferenceHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_welcome_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = requireContext().getPreferences()
        initializeTermsText()

        requireView().findViewById<Button>(R.id.welcomeFirstButtonNextId).setOnClickListener {
            // Consent is saved before analytics starts, and navigation comes last, so the
            // initialisation runs while the fragment is still attached and requireActivity does
            // not throw.
            prefs.isAgreeWithGDPR = true
            initializeAnalytics()
            it.findNavController().navigate(R.id.welcomeSecondFragment)
        }
    }

    private fun initializeAnalytics() {
        val application = requireActivity().application
        AnalyticsHelper.initialize(application)

        // A null or empty stored id counts as a first launch: first_launch is sent and the new
        // AppsFlyer UID is saved, otherwise app_start is sent; both branches send
        // Onboardscr_1_view.
        if (prefs.userId.isNullOrEmpty()){
            userId  = AppsFlyerLib.getInstance().getAppsFlyerUID(application)
            AnalyticsHelper.sendEvent("first_launch")
            Log.i("PricingRevenueCat", "fromAppsFlyer: $userId")
            prefs.userId = userId
            AnalyticsHelper.sendEvent("Onboardscr_1_view")
        } else {
            userId = prefs.userId.toString()
            AnalyticsHelper.sendEvent("app_start")
            Log.i("PricingRevenueCat", "fromShared: $userId")
            AnalyticsHelper.sendEvent("Onboardscr_1_view")
        }

        Log.i("PricingRevenueCat", "initializeApp: $userId")
        // RevenueCat receives AnalyticsHelper.userId, while MRGS receives the local userId chosen
        // above.
        RevenueCatHelper.initialize(application, AnalyticsHelper.userId)
        MRGSHelper.initialize(application, userId)
    }

    private fun initializeTermsText() {
        val termsText = requireContext().resources.getString(R.string.text_to_agree_with_terms)
        // The text is set first, and then setClickablePhrase gets the same string so it can locate
        // both phrases in it.
        requireView().findViewById<TextView>(R.id.tvPrivacyAndPolicy).text = termsText

        // Terms of Service opens item 1 of about_array and Privacy Policy opens item 3; the string
        // itself becomes the title extra, so reordering the array changes which page opens.
        requireView().findViewById<TextView>(R.id.tvPrivacyAndPolicy).setClickablePhrase(
            fullText = termsText,
            clickablePhrase = "Terms of Service",
            clickablePhraseSecond = "Privacy Policy",
            shouldUnderlinePhrase = true,
            shouldBoldPhrase = false,
            phraseColor = resources.getColor(
                R.color.selected,
                requireActivity().theme
            ),
            clickCallback = { resources.getStringArray(R.array.about_array)[1].openActivity() },
            clickCallbackSecond = { resources.getStringArray(R.array.about_array)[3].openActivity() }
        )
    }

    /**
     * Inside apply, plain this is the Intent, so this@openActivity is needed to refer to the title
     * string.
     */
    private fun String.openActivity() {
        val intent = Intent(requireContext(), AboutItemActivity::class.java).apply {
            putExtra("title", this@openActivity)
        }
        startActivity(intent)
    }
}
