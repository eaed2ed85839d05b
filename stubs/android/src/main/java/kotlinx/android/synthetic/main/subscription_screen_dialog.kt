// Stands in for the kotlin-android-extensions synthetic properties of layout subscription_screen_dialog.
package kotlinx.android.synthetic.main.subscription_screen_dialog

import android.app.Dialog
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.calridor.R

/**
 * A missing view throws NullPointerException at once here, whereas the plugin's platform-typed
 * property hands back null until used.
 */
val Dialog.subDialogBasicLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.subDialogBasicLayout)!!
val Dialog.subDialogProLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.subDialogProLayout)!!
val Dialog.subDialogEnterpriseLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.subDialogEnterpriseLayout)!!
val Dialog.subDialogBasicRadioButton: RadioButton get() = findViewById<RadioButton>(R.id.subDialogBasicRadioButton)!!
val Dialog.subDialogProRadioButton: RadioButton get() = findViewById<RadioButton>(R.id.subDialogProRadioButton)!!
val Dialog.subDialogEnterpriseRadioButton: RadioButton get() = findViewById<RadioButton>(R.id.subDialogEnterpriseRadioButton)!!
val Dialog.subDialogBasicPrice: TextView get() = findViewById<TextView>(R.id.subDialogBasicPrice)!!
val Dialog.subDialogProPrice: TextView get() = findViewById<TextView>(R.id.subDialogProPrice)!!
val Dialog.subDialogEnterprisePrice: TextView get() = findViewById<TextView>(R.id.subDialogEnterprisePrice)!!
val Dialog.subDialogProSaveHeading: TextView get() = findViewById<TextView>(R.id.subDialogProSaveHeading)!!
val Dialog.subDialogEnterpriseSaveHeading: TextView get() = findViewById<TextView>(R.id.subDialogEnterpriseSaveHeading)!!
val Dialog.subDialogBasicWordsCount: TextView get() = findViewById<TextView>(R.id.subDialogBasicWordsCount)!!
val Dialog.subDialogProWordsCount: TextView get() = findViewById<TextView>(R.id.subDialogProWordsCount)!!
val Dialog.subDialogEnterpriseWordsCount: TextView get() = findViewById<TextView>(R.id.subDialogEnterpriseWordsCount)!!
val Dialog.subDialogContinueButton: Button get() = findViewById<Button>(R.id.subDialogContinueButton)!!
val Dialog.subDialogCross: ImageView get() = findViewById<ImageView>(R.id.subDialogCross)!!
