// Stands in for the kotlin-android-extensions synthetic properties of layout words_end_in_app_dialog.
package kotlinx.android.synthetic.main.words_end_in_app_dialog

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import com.calridor.R

val Dialog.lessWordsDialogInAppJump: Button get() = findViewById<Button>(R.id.lessWordsDialogInAppJump)!!
val Dialog.lessWordsDialogCancel: TextView get() = findViewById<TextView>(R.id.lessWordsDialogCancel)!!
