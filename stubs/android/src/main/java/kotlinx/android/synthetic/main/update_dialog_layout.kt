// Stands in for the kotlin-android-extensions synthetic properties of layout update_dialog_layout.
package kotlinx.android.synthetic.main.update_dialog_layout

import android.app.Dialog
import android.widget.Button
import android.widget.ImageView
import com.calridor.R

val Dialog.updateDialogCross: ImageView get() = findViewById<ImageView>(R.id.updateDialogCross)!!
val Dialog.updateDialogUpdateNow: Button get() = findViewById<Button>(R.id.updateDialogUpdateNow)!!
