/*
 * Shows sets from the activity-scoped HomeActivityViewModel and opens SetActivity for a tapped
 * row. initData combines the sets with finished-set records and sorts the sets. It stores both
 * lists in the view model and hands the same sorted list to SetsRecyclerViewAdapter, so a click
 * position indexes exactly what the adapter shows.
 */
package com.ds.bettero.ui.home.sets

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.HomeActivityViewModel
import com.ds.bettero.ui.set.SetActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class SetsFragment : Fragment() {
    /**
     * Scoped to the host activity, so other fragments of that activity share the same lists.
     */
    private val viewModel: HomeActivityViewModel by activityViewModels()
    var  mLayoutManager: LinearLayoutManager? = null

    var mAdapter: SetsRecyclerViewAdapter? = null
    private var setsModel : Observable<SetsModel>? = null
    private val mDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_sets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = SetsRecyclerViewAdapter()
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.setRV).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.setRV).addOnItemTouchListener(
            RecyclerItemClickListener(requireView().findViewById<RecyclerView>(R.id.setRV), object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Assumes initData has already stored the list; a tap before the first
                    // emission hits the non-null assertion.
                    val set = viewModel.setList!![position]
                    val intent = Intent(activity, SetActivity::class.java)
                    intent.putExtra("setID", set.networkId)
                    intent.putExtra("setName", set.name)
                    intent.putExtra("setImage", set.image)
                    // The previous-set extras are fixed values: marked finished, with an empty
                    // name, whatever the list state.
                    intent.putExtra("setPrevIsFinished", true)
                    intent.putExtra("setDays", set.days.toTypedArray())
                    intent.putExtra("setPrevName", "")
                    startActivity(intent)
                }

                override fun onLongItemClick(child: View, position: Int) {

                }
            })
        )
        // Makes sure all data is inside view model
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs again on each resume, so data reloads after returning from SetActivity; each call
        // adds another subscription to mDisposable.
        initData()
    }

    private fun initData() {
        // Emits only after both sources have produced a value, then again whenever either one
        // emits.
        setsModel = Observable.combineLatest(
            viewModel.loadSets().toObservable(),
            viewModel.loadFinishedSets().toObservable(),
            BiFunction { sets: List<SetEntity>, finishedSets: List<SetFinishedEntity> -> SetsModel(sets = sets, finishedSets = finishedSets) }
        )
        // Loading runs on the io scheduler and results arrive on the main thread, because the
        // callback touches views.
        mDisposable.add(setsModel!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Sorts by the number after "s" in the whole setId, so "s2" comes before "s10";
                // ids that don't fully match get a null key and sort first.
                val sortedSets = it.sets?.sortedBy { it -> Regex("s(\\d+)").matchEntire(it.setId)?.groups?.get(1)?.value?.toInt() }

               viewModel.setList = sortedSets
                viewModel.setFinishedList = it.finishedSets
                // The progress bar is hidden once the first result arrives.
                requireView().findViewById<ProgressBar>(R.id.setProgressBar).apply { visibility = View.GONE}
                mAdapter?.setSets(sortedSets!!, it.finishedSets!!)
            }, { e -> Log.e("ProgramModel", "Unable to get programModel", e)})
        )
    }

    override fun onDestroyView() {
        // clear disposes the active subscriptions but leaves the composite usable when a new view
        // is created and initData subscribes again.
        mDisposable.clear()
        super.onDestroyView()
    }


}
