/*
 * Shows the user's programs in a scaling carousel with a pager indicator, and opens a program
 * screen when one is tapped. initData combines the program list and the finished-day list from the
 * activity-scoped HomeActivityViewModel, sorts programs by programId, and stores both lists back
 * in that view model before handing them to the adapter. The click handler reads
 * viewModel.programList by position, so it depends on that stored list being in the same order as
 * the adapter's rows. initData runs from onViewCreated and again from every onResume, and each
 * call adds a subscription to mDisposable, which onDestroyView clears.
 */
package com.ds.bettero.ui.home.programs

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.HomeActivityViewModel
import com.ds.bettero.ui.program.ProgramActivity
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ProgramsFragment : Fragment() {

    private val mDisposable = CompositeDisposable()
    private var programsModel: Observable<ProgramsModel>? = null

    var mAdapter: ProgramsRecyclerViewAdapter? = null

    private val viewModel: HomeActivityViewModel by activityViewModels()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Stable fullscreen layout flags let the content draw behind the system bars without the
        // layout shifting when they change.
        activity?.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // Keeps this instance across configuration changes, so fields such as mDisposable survive
        // and onCreate is not run again for the same instance.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_programs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up the RecyclerView
        mAdapter = ProgramsRecyclerViewAdapter()

        requireView().findViewById<DiscreteScrollView>(R.id.programs_rv).adapter = mAdapter
        // The centered card is drawn at full size and cards away from the center shrink to as
        // little as 80%, scaling around their bottom center.
        requireView().findViewById<DiscreteScrollView>(R.id.programs_rv).setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build()
        )

        // Screen density converts dp to pixels, falling back to 1 if no activity is attached.
        val density = activity?.resources?.displayMetrics?.density ?: 1F
        // At density 2.0 this gives a dot height of 7 px, a dot width of 80 px and padding of 28
        // px.
        val dotsHeight = (3.5 * density).toInt()
        val dotsWidth = (40 * density).toInt()
        val dotsPadding = 4 * dotsHeight
        // Passes a half-transparent white and an opaque white as the two dot colors.
        val pagerIndicator = ProgramsPagerIndicator(
            dotsHeight, dotsPadding, dotsWidth, Color.parseColor("#80FFFFFF"), Color.parseColor(
                "#FFFFFF"
            )
        )
        requireView().findViewById<DiscreteScrollView>(R.id.programs_rv)
            .addItemDecoration(pagerIndicator)

        requireView().findViewById<DiscreteScrollView>(
            R.id.programs_rv
        ).addOnItemTouchListener(
            RecyclerItemClickListener(
                requireView().findViewById<DiscreteScrollView>(R.id.programs_rv),
                object : RecyclerItemClickListener.OnItemClickListener {

                    // The position indexes the sorted list stored by initData, and the handler
                    // assumes that list has already been loaded.
                    override fun onItemClick(view: View, position: Int) {

                        // Send Program information to next activity
                        val item = viewModel.programList!![position]
                        val intent =
                            Intent(activity, ProgramActivity::class.java)

                        intent.putExtra("programID", item.networkId)
                        intent.putExtra("programName", item.name)
                        intent.putExtra("programImage", item.image)
                        // A null days list puts a null extra.
                        intent.putExtra("programDays", item.days?.toTypedArray())
                        startActivity(intent)
                    }

                    override fun onLongItemClick(child: View, position: Int) {
                        // empty
                    }
                })

        )
        // Starts the carousel on the first program.
        requireView().findViewById<DiscreteScrollView>(R.id.programs_rv).smoothScrollToPosition(0)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so changes made in other screens, such as newly finished days,
        // reach the adapter; on first display initData runs both here and in onViewCreated.
        initData()
    }

    private fun initData() {

        // combineLatest emits only after both loads have emitted, then again whenever either
        // emits, each time pairing the latest values from both.
        programsModel = Observable.combineLatest(
            viewModel.loadPrograms().toObservable(),
            viewModel.loadFinishedDays().toObservable(),
            BiFunction { programs: List<ProgramEntity>, finishedDays: List<DayFinishedEntity> ->
                ProgramsModel(programs, finishedDays)
            })

        // Loading runs on the IO scheduler, and results are delivered on the main thread because
        // the handler touches views and the adapter.
        mDisposable.add(

            programsModel!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        val programs = model.programs.sortedBy {
                            // The same sorted order goes to both the view model and the adapter,
                            // so tap positions map to the right program.
                            it.programId
                        }
                        viewModel.programList = programs
                        viewModel.finishedDayList = model.finishedDays
                        // The progress bar is hidden only on a successful emission; on error it
                        // stays visible and the failure is just logged.
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.GONE

                        mAdapter?.setPrograms(programs, model.finishedDays)
                    },
                    { error ->
                        Log.e("ProgramModel", "Unable to get programModel", error)
                    }
                )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Retained fragment: keep the container usable for the next view
        mDisposable.clear()
    }
}
