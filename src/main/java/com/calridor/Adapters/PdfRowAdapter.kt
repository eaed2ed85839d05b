/*
 * Renders DataModel entries as single text rows in pdf_report_row layouts, showing each entry's
 * query in a color chosen from its unique and plag strings. Each row is sized once, when its
 * holder is created: the row gets rowWidth and every child's width is multiplied by widthFactor.
 * The constructor copies data, so later changes to the caller's list are not seen.
 */
package com.calridor.Adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calridor.Model.DataModel
import com.calridor.R

class PdfRowAdapter(var context: Context, var activity: Activity, data: ArrayList<DataModel>, private val widthFactor:Float, var rowWidth: Int, var startRange:Int) : RecyclerView.Adapter<PdfRowAdapter.ViewHolder>() {

    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var adapterData = ArrayList<DataModel>(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = mInflater.inflate(R.layout.pdf_report_row, parent, false)
        val holder = ViewHolder(view)

        resizeRow(holder)

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.setIsRecyclable(false)
        holder.pdfRowText.text = adapterData[position].query

        // unique equal to "false" takes the first color whatever plag holds. Otherwise plag equal
        // to "0" takes the second color, and any other plag value takes the third. Both fields
        // must be non-null, because !! throws on null.
        if (adapterData[position].unique!!.contentEquals("false")){
            holder.pdfRowText.setTextColor(Color.parseColor("#ED3237"))
        }else{
            if (adapterData[position].plag!!.contentEquals("0")){
                holder.pdfRowText.setTextColor(Color.parseColor("#1CBC59"))
            }else{
                holder.pdfRowText.setTextColor(Color.parseColor("#000000"))
            }
        }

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
            // A child width of 200 with widthFactor 1.5 becomes 300. toInt truncates, so 201 ×
            // 0.75 = 150.75 becomes 150.
            val scaledWidth = (childParams.width * widthFactor).toInt()
            childParams.width = scaledWidth
        }

    }

}
