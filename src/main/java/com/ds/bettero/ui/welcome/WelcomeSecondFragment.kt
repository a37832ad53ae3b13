/*
 * Shows the onboarding goal list, highlights the goal already stored in the profile, and saves the
 * picked goal before moving to the age screen. onViewCreated builds the list first and then starts
 * the profile load, so the adapter already exists when the load's main-thread callback sets its
 * selected row. The selection lives only in the adapter's selectedItemId. That value is an index
 * into the goals_array resource, which both the list data and the Next handler read, and -1 means
 * nothing is selected. Every load and save is added to mDisposable, which onDestroyView clears.
 */
package com.ds.bettero.ui.welcome

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.sets.VerticalSpaceItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WelcomeSecondFragment : Fragment() {

    private var profileEntity: ProfileEntity? = null
    private val dbRepository: DatabaseRepository =
        DbHelper.getDatabaseRepository()
    private val mDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_welcome_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.sendEvent("Onboardscr_2_view")

        // initList looks up views through requireView(), which works here because onCreateView has
        // already returned the view; it must also run before getProfile so the profile callback
        // finds mAdapter set.
        initList()

        getProfile()

        view.findViewById<Button>(R.id.welcomeSecondButtonNextId)
            .setOnClickListener { nextView ->

                val selectedItemId =
                    if (mAdapter != null) {
                        mAdapter?.selectedItemId ?: -1
                    } else -1
                // The value is -1 when no row is selected, and then Next does nothing, so the user
                // must pick a goal or use Skip.
                if (selectedItemId != -1) {
                    // The index comes from the same goals_array the adapter was built from, so it
                    // maps back to the shown text; e.g. selectedItemId 2 gives the third string of
                    // the array.
                    val goal = resources.getStringArray(R.array.goals_array).toList()[selectedItemId]
                    AnalyticsHelper.sendEvent("Goal_fl", mapOf(Pair("Goal", goal)))
                    AnalyticsHelper.sendToAmplitudeUserProperties("Goal_fl", goal)
                    // The goal is written on an io thread, and navigation to the third screen
                    // happens only after the update completes; on error the user stays here and
                    // only a log entry is written.
                    mDisposable.add(dbRepository.updateGoal(goal, "1").subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()
                    )
                        .subscribe(
                            {
                                nextView.findNavController().navigate(R.id.welcomeThirdFragment)
                            }, {
                                Log.e("Create Profile", "Unable to get username", it)
                            }))
                }
            }

        // Skip leaves the stored goal unchanged and sends none of the goal events.
        view.findViewById<Button>(R.id.welcomeSecondButtonSkipId)
            .setOnClickListener { nextView ->
                nextView.findNavController().navigate(R.id.welcomeThirdFragment)
            }
    }

    private fun getProfile() {
        mDisposable.add(dbRepository.getProfile().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    profileEntity = it
                    // indexOf gives -1 when the stored goal is null or not among the current
                    // strings, which the adapter treats as no selection; otherwise the matching
                    // row is highlighted.
                    mAdapter?.selectedItemId =
                        resources.getStringArray(R.array.goals_array).toList().indexOf(it.goal)
                    mAdapter?.notifyDataSetChanged()
                }, {
                    Log.e("Create Profile", "Unable to get username", it)
                }))
    }

    /**
     * Created in initList and read by the Next handler, the profile callback and the touch
     * listener.
     */
    var mAdapter: WelcomeSecondRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    private fun initList() {
        val dataSet: List<String> = resources.getStringArray(R.array.goals_array).toList()
        mAdapter = WelcomeSecondRecyclerViewAdapter(dataSet)

        // Initialize LinearLayoutManager
        mLayoutManager = LinearLayoutManager(
            this.activity,
            RecyclerView.VERTICAL,
            false
        )

        // Designating and initializing RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.secondRV)

        recyclerView.apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }

        val decoration = VerticalSpaceItemDecoration(32, 40)
        requireView().findViewById<RecyclerView>(R.id.secondRV).addItemDecoration(decoration)


        // Tapping an item selects it; tapping the selected item clears the selection
        recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                recyclerView,
                object : RecyclerItemClickListener.OnItemClickListener {

                    override fun onItemClick(view: View, position: Int) {
                        // The !! holds because initList sets mAdapter before attaching this
                        // listener; a full rebind is used because both the previously and the
                        // newly selected rows change state, e.g. moving from row 2 to row 1
                        // updates both.
                        if (mAdapter!!.selectedItemId == position) {
                            mAdapter!!.selectedItemId = -1
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            mAdapter!!.selectedItemId = position
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }

                    // Long presses are ignored.
                    override fun onLongItemClick(child: View, position: Int) {
                    }
                }
            )
        )
    }

    override fun onDestroyView() {
        // A load or save still running when the view goes must not reach it; clear() keeps the
        // container usable for the next view.
        mDisposable.clear()
        super.onDestroyView()
    }
}
