package com.calridor.Adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calridor.R

/**
 * Shows one text row per string, with every row forced to rowWidth and its children scaled by
 * widthFactor; the constructor copies data, so later changes to the caller's list are not seen.
 */
class PdfLinksRowAdapter(var context: Context, var activity: Activity, data: ArrayList<String>, private val widthFactor:Float, var rowWidth: Int, var startRange:Int) : RecyclerView.Adapter<PdfLinksRowAdapter.ViewHolder>() {

    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var adapterData = ArrayList<String>(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = mInflater.inflate(R.layout.pdf_report_row, parent, false)
        val holder = ViewHolder(view)

        // Resizing runs once per created holder, since children keep their scaled widths and
        // scaling again at bind time would compound the factor.
        resizeRow(holder)

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Rows are never reused, so each position gets its own holder and its own resize.
        holder.setIsRecyclable(false)
        Log.e("CustomPdfView", "Ada" + adapterData.size.toString() + " " + position.toString() + " " + adapterData[position])

        holder.pdfRowText.text = adapterData[position]

    }

    override fun getItemCount() = adapterData.size

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout1)
        internal var pdfRowText: TextView = itemView.findViewById(R.id.pdfRowText)

    }

    // Sets the row to rowWidth and scales each child's width by widthFactor
    private fun resizeRow(holder: ViewHolder) {
        val params = holder.mainLayout.layoutParams
        params.width = rowWidth

        val childCount = holder.mainLayout.childCount
        for (i in 0 until childCount) {
            val v = holder.mainLayout.getChildAt(i)
            val childParams = v.layoutParams
            // A factor of 0.5 turns a 200px child into 100px; widths of MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) would scale into meaningless values.
            val scaledWidth = (childParams.width * widthFactor).toInt()
            childParams.width = scaledWidth
        }

    }

}
