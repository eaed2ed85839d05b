/*
 * Shows a non-cancelable dialog for a plagiarism check's progress and result. setDataOfDialog
 * updates the bar, the two percentages and the date, and shows the detail button and close control
 * depending on the total. The detail button dismisses and then notifies onClickInterface, while
 * the close control only dismisses. setDataOfDialog looks up views in the layout set in onCreate,
 * so it needs the dialog to have been created first.
 */
package com.calridor.customViews

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.calridor.KotlinExtensions.goneView
import com.calridor.KotlinExtensions.setDateToday
import com.calridor.KotlinExtensions.setTextSimple
import com.calridor.KotlinExtensions.visibleView
import com.calridor.R
import kotlin.math.roundToInt

class PlagiarismResultDialog(c: Activity) : Dialog(c) {
    var c: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.plag_result_dialog)
        // Back presses and outside touches do not close it, so closing goes through the click
        // handlers below.
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.resultDialogViewDetailButton).setOnClickListener {
            this.dismiss()
            // Dismisses before notifying; with no listener set, the dialog simply closes.
            onClickInterface?.viewDetailPressed()
        }
        findViewById<RelativeLayout>(R.id.resultDialogCross).setOnClickListener {
            this.dismiss()
        }
    }

    fun showDialog() {
        show()
    }

    var onClickInterface: OnClickInterface? = null

    interface OnClickInterface {
        fun viewDetailPressed()
    }

    init {
        this.c = c
    }

    @SuppressLint("SetTextI18n")
    fun setDataOfDialog(totalPercent: Double, plagiarizedPercent: Double, uniquePercent: Double) {
        // A total that rounds to 0 still draws progress 1 and shows the close control, e.g. 0.4
        // gives progress 1.
        if (totalPercent.roundToInt() == 0) {
            findViewById<ProgressBar>(R.id.mainActivityProgressBar).progress = 1
            findViewById<RelativeLayout>(R.id.resultDialogCross).visibleView()
        } else {
            findViewById<ProgressBar>(R.id.mainActivityProgressBar).progress =
                totalPercent.roundToInt()
        }
        // Totals that round to exactly 1, e.g. 1.2, hit neither branch, so the close control keeps
        // whatever visibility it already had.
        if (totalPercent.roundToInt() > 1) {
            findViewById<RelativeLayout>(R.id.resultDialogCross).visibleView()
        }
        // Exact equality with 100.0: a total of 99.6 fills the bar to 100 but keeps the detail
        // button hidden and the label unchanged.
        if (totalPercent == 100.0) {
            findViewById<TextView>(R.id.resultDialogViewDetailButton).visibleView()
            findViewById<RelativeLayout>(R.id.resultDialogCross).visibleView()
            findViewById<TextView>(R.id.resultDialogInProgressButton).text = "Completed"
        } else {
            findViewById<TextView>(R.id.resultDialogViewDetailButton).goneView()
        }

        // Double.toString formatting, e.g. 12.5 shows as "12.5%" and 40.0 as "40.0%".
        findViewById<TextView>(R.id.resultDialogPlPercentage).setTextSimple(plagiarizedPercent.toString() + "%")
        findViewById<TextView>(R.id.resultDialogUnPercentage).setTextSimple(uniquePercent.toString() + "%")
        findViewById<TextView>(R.id.resultDialogDate).setDateToday()

    }
}
