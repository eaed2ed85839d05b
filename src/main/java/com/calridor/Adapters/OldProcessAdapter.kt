/*
 * Lists ProcessHistory entries in a RecyclerView. Each entry gets one old_process_row showing its
 * date, content and two percentages, and row taps are reported by position through the OnClick
 * callback. Every row reads from the private adapterData list. addAdapterData appends to it and
 * clearData empties it, each then redrawing all rows. getData lets a click handler map the
 * reported position back to its entry.
 */
package com.calridor.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calridor.KotlinExtensions.setTextSimple
import com.calridor.Model.ProcessHistory
import com.calridor.R

class OldProcessAdapter(var context: Context) : RecyclerView.Adapter<OldProcessAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Backing list for every row. Only this class's methods change it, so getItemCount and getData
     * read the same entries the rows show.
     */
    private var adapterData = arrayListOf<ProcessHistory>()

    /**
     * Optional; while it is null, row taps do nothing.
     */
    var onClickInterface: OnClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.old_process_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.date.text = adapterData[position].date
        holder.description.text = adapterData[position].content

        // Each percentage is shown with a trailing percent sign, so a value of 42 becomes "42%".
        holder.plagiarizedPercentage.setTextSimple("${adapterData[position].plagiarizedPercentage}%")
        holder.uniquePercentage.setTextSimple("${adapterData[position].uniquePercentage}%")

        holder.mainLayout.setOnClickListener {
            onClickInterface?.onClick(position)
        }
    }

    override fun getItemCount() = adapterData.size

    /**
     * Appends rather than replaces, so call clearData first to show only the new list.
     */
    fun addAdapterData(data: ArrayList<ProcessHistory>) {
        adapterData.addAll(data)
        notifyDataSetChanged()
    }

    fun setDummyData() {
        // The range 0..6 is inclusive, so seven placeholder entries are added.
        for (i in 0..6) {
            val obj = ProcessHistory()
            obj.initializeDummyData()
            adapterData.add(obj)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getItemCount().
     */
    fun getData(position: Int) = adapterData[position]

    fun clearData() {
        adapterData.clear()
        notifyDataSetChanged()
    }

    interface OnClick {
        fun onClick(position: Int)
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainLayout: LinearLayout = itemView.findViewById(R.id.oldProcessRowMainLayout)
        var date: TextView = itemView.findViewById(R.id.oldProcessRowDate)
        var description: TextView = itemView.findViewById(R.id.oldProcessRowDescription)
        var plagiarizedPercentage: TextView = itemView.findViewById(R.id.oldProcessRowPlagiarizedPercentage)
        var uniquePercentage: TextView = itemView.findViewById(R.id.oldProcessRowUniquePercentage)
    }
}
