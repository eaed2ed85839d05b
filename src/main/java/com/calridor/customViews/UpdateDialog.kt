/*
 * Shows an update prompt whose dismissible flag controls both cancelability and whether the cross
 * button is visible. The update button opens a store page through an ACTION_VIEW intent and leaves
 * the dialog open.
 */
package com.calridor.customViews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Window
import com.calridor.KotlinExtensions.visibleCustom
import com.calridor.R
import kotlinx.android.synthetic.main.update_dialog_layout.*

class UpdateDialog(var activity: Activity, var dismissible: Boolean) : Dialog(activity) {

    // Three distinct integer codes naming the update modes.
    object ShowUpdate {
        val doNotShowUpdate: Int = 1
        val showNormalUpdate: Int = 2
        val showForceUpdate: Int = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.update_dialog_layout)
        // With dismissible false, back presses and outside taps cannot close the dialog.
        setCancelable(dismissible)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        updateDialogCross.setOnClickListener {
            dismiss()
        }
        updateDialogUpdateNow.setOnClickListener {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
                )
            )
        }
        // Ties the cross button's visibility to the same dismissible flag through visibleCustom.
        updateDialogCross.visibleCustom(dismissible)
    }
}
