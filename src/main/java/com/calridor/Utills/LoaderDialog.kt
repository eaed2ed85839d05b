/*
 * Shows a title-less loading dialog from loader_dialog_layout that back presses and outside taps
 * cannot close; showDialog and dismissDialog check isShowing first, so repeated calls do nothing.
 */
package com.calridor.Utills

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.calridor.R

class LoaderDialog(c: Activity) : Dialog(c) {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.loader_dialog_layout)
        if (window != null) {
            // A transparent window background leaves only the layout's own views visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false)
    }

    fun showDialog(){
        if (!isShowing)
            show()
    }
    fun dismissDialog(){
        try {
            if (isShowing)
                dismiss()
        } catch (e: java.lang.Exception) {}

    }
}
