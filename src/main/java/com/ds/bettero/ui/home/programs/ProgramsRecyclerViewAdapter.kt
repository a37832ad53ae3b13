/*
 * Holds the programs and the finished days and binds one card per program. Each card gets the
 * count of finished days whose parentId equals that program's networkId, counted at bind time.
 * setPrograms replaces both lists together and redraws every row.
 */
package com.ds.bettero.ui.home.programs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity

class ProgramsRecyclerViewAdapter : RecyclerView.Adapter<ProgramsViewHolder>() {

    private var programs: List<ProgramEntity> = emptyList()
    private var finishedDays: List<DayFinishedEntity> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.program_list_item, parent, false)
        val layoutParams = view.layoutParams
        // Card width follows the carousel height: a height of 1440 px gives 1440 / 1.44 × 0.9 =
        // 900 px.
        layoutParams.width = (parent.height / 1.44 * 0.9).toInt()
        view.layoutParams = layoutParams
        return ProgramsViewHolder(view)
    }

    override fun getItemCount() = programs.size

    override fun onBindViewHolder(holder: ProgramsViewHolder, position: Int) {
        val program = programs[position]
        // Scans all finished days on every bind; a program with no matches gets a count of zero.
        val finished = finishedDays.filter { it.parentId == program.networkId }
        holder.bind(program, finished.size)
    }


    internal fun setPrograms(
        programs: List<ProgramEntity>,
        finishedDays: List<DayFinishedEntity>
    ) {
        this.programs = programs
        this.finishedDays = finishedDays
        notifyDataSetChanged()
    }
}
