/*
 * Offers a jump to inAppsScreen or a plain cancel; both buttons dismiss first, and back still
 * closes the dialog because cancelability is left at its default.
 */
package com.calridor.customViews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.calridor.Payments.inAppsScreen
import com.calridor.R
import kotlinx.android.synthetic.main.words_end_in_app_dialog.*

class WordsEndInAppDialog(c: Activity) : Dialog(c) {
    // Keeps the activity used as the context for launching inAppsScreen.
    var c: Activity = c

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.words_end_in_app_dialog)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        lessWordsDialogInAppJump.setOnClickListener {
            // Closing first leaves no dialog over the activity when the user returns.
            dismiss()
            c.startActivity(Intent(c, inAppsScreen::class.java))
        }
        lessWordsDialogCancel.setOnClickListener {
            dismiss()
        }
    }

}
