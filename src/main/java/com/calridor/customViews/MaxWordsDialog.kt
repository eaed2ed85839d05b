/*
 * Shows a borderless dialog stating the per-query word limit from
 * CommonClass.getMaxWordsPerQuery(), placed between two string resources, with one button that
 * only closes it.
 */
package com.calridor.customViews

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.calridor.KotlinExtensions.setTextSimple
import com.calridor.R
import com.calridor.Utills.CommonClass

class MaxWordsDialog(c: Activity) : Dialog(c) {
    var c: Activity = c


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.max_words_dialog_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val heading = findViewById<TextView>(R.id.maxWordsDialogSubHeading)
        // Built in onCreate, so the shown limit is the value read when the dialog's views are
        // first created; parts are joined with single spaces.
        heading.setTextSimple(context.getString(R.string.str_uo)+" "+ CommonClass.getMaxWordsPerQuery()+" "+context.getString(R.string.strlajsdf))
        findViewById<TextView>(R.id.maxWordsDialogOk).setOnClickListener {
            this.dismiss()
        }
    }
}
