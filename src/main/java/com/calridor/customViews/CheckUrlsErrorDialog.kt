/*
 * Shows a borderless dialog with two buttons: one only closes it, the other closes it, starts
 * Splash as a fresh task and finishes the hosting activity.
 */
package com.calridor.customViews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.calridor.R
import com.calridor.Splash

class CheckUrlsErrorDialog(c: Activity) : Dialog(c) {
    var c: Activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.check_urls_dialog_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.checkUrlsDialogOk).setOnClickListener {
            this.dismiss()
            restartApp()
        }
        findViewById<TextView>(R.id.checkUrlsDialogCancel).setOnClickListener {
            this.dismiss()
        }
    }

    private fun restartApp() {
        val intent = Intent(c, Splash::class.java)
        // NEW_TASK with CLEAR_TASK empties the current task before Splash starts, so Back cannot
        // return to the screens that were open.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
        c.finish()
    }


    init {
        this.c = c
    }
}
