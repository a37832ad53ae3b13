package com.ds.bettero.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.ds.bettero.R
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.ui.pricing.PricingActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Last onboarding screen: Next marks onboarding done in the profile and opens the paywall.
 */
class WelcomeLastFragment : Fragment() {

    private val dbRepository: DatabaseRepository =
        DbHelper.getDatabaseRepository()
    private val mDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_welcome_last, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.sendEvent("Onboardscr_4_view")

        view.findViewById<Button>(R.id.welcomeLastNextButton)
            .setOnClickListener {
                // Pricing opens once the flag is written. On failure the error is logged and the
                // user stays here.
                mDisposable.add(dbRepository.updateOnBoardingDone(true, "1").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            startActivity(Intent(requireActivity(), PricingActivity::class.java))
                            requireActivity().finish()
                        }, {
                            Log.e("Create Profile", "Unable to set onboarding done", it)
                        }))
            }
    }

    override fun onDestroyView() {
        // A load or save still running when the view goes must not reach it; clear() keeps the
        // container usable for the next view.
        mDisposable.clear()
        super.onDestroyView()
    }
}
