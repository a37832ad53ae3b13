/*
 * Shows the onboarding age screen: a number picker preloaded with the stored age, with a text
 * label kept in step with it, and saves the picked age before moving to the last onboarding
 * screen. agePickerInit sets up the picker before the profile load starts. The load's callback
 * then sets both the picker and the label itself, and falls back to 18 when the profile has no
 * age. Next saves off the main thread and navigates only on success, while Skip navigates without
 * saving. mDisposable holds both the load and the save and is cleared in onDestroyView.
 */
package com.ds.bettero.ui.welcome

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.ds.bettero.R
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.shawnlin.numberpicker.NumberPicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WelcomeThirdFragment : Fragment() {

    private val dbRepository: DatabaseRepository =
        DbHelper.getDatabaseRepository()
    private val mDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_welcome_third, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.sendEvent("Onboardscr_3_view")

        // This must run after onCreateView, since it finds the picker through requireView().
        agePickerInit()

        // Show the stored age, or 18 if none is set
        mDisposable.add(dbRepository.getProfile().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The label is written here directly rather than left to the change listener;
                    // e.g. a profile with a null age shows 18 on the picker and "18 years" in the
                    // label.
                    requireView().findViewById<NumberPicker>(R.id.agePicker).value = it.age?: 18
                    requireView().findViewById<TextView>(R.id.ageTextView)
                        .text = "${it.age?: 18} years"
                }, {
                    Log.e("Create Profile", "Unable to get username", it)
                }))

        view.findViewById<Button>(R.id.welcomeThirdButtonNextId)
            .setOnClickListener { nextView ->
                AnalyticsHelper.sendEvent(
                    "Age_fl",
                    mapOf(Pair("Age", requireView().findViewById<NumberPicker>(R.id.agePicker).value.toString()))
                )
                // Both analytics calls carry the current picker value as a string, e.g. "25".
                AnalyticsHelper.sendToAmplitudeUserProperties("Age_fl", requireView().findViewById<NumberPicker>(R.id.agePicker).value.toString())


                // The picker value is read again at click time; on error the screen stays as it is
                // and only a log entry is written.
                mDisposable.add(dbRepository.updateAge(requireView().findViewById<NumberPicker>(R.id.agePicker).value, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            nextView.findNavController().navigate(R.id.welcomeLastFragment)
                        }, {
                            Log.e("Create Profile", "Unable to get username", it)
                        }))
            }
        // Skip leaves the stored age unchanged and sends no age events.
        view.findViewById<Button>(R.id.welcomeThirdButtonSkipId)
            .setOnClickListener { nextView ->
                nextView.findNavController().navigate(R.id.welcomeLastFragment)
            }
    }

    private fun agePickerInit() {

        requireView().findViewById<NumberPicker>(R.id.agePicker).apply {
            // This stops the wheel from wrapping from the last value back to the first.
            wrapSelectorWheel = false
        }

        // Each change rewrites the label, e.g. scrolling to 30 shows "30 years".
        requireView().findViewById<NumberPicker>(R.id.agePicker)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                requireView().findViewById<TextView>(R.id.ageTextView).text =
                    "$newVal years"
            }
    }

    override fun onDestroyView() {
        // A load or save still running when the view goes must not reach it; clear() keeps the
        // container usable for the next view.
        mDisposable.clear()
        super.onDestroyView()
    }
}
