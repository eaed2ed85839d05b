// Stands in for the kotlin-android-extensions synthetic properties of layout activity_confirm_forgot_pass.
package kotlinx.android.synthetic.main.activity_confirm_forgot_pass

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.calridor.R

/**
 * Each read calls findViewById again and throws if the view is missing, unlike the plugin, which
 * caches views.
 */
val Activity.confirmForgotPassNewPassText: EditText get() = findViewById<EditText>(R.id.confirmForgotPassNewPassText)!!
val Activity.confirmForgotPassConfirmPassText: EditText get() = findViewById<EditText>(R.id.confirmForgotPassConfirmPassText)!!
val Activity.confirmForgotPassCodeText: EditText get() = findViewById<EditText>(R.id.confirmForgotPassCodeText)!!
val Activity.confirmForgotPassNewPassEyeIcon: ImageView get() = findViewById<ImageView>(R.id.confirmForgotPassNewPassEyeIcon)!!
val Activity.confirmForgotPassConfirmPassEyeIcon: ImageView get() = findViewById<ImageView>(R.id.confirmForgotPassConfirmPassEyeIcon)!!
val Activity.confirmForgotPassChangePassword: Button get() = findViewById<Button>(R.id.confirmForgotPassChangePassword)!!
val Activity.confirmForgotPassResendCode: TextView get() = findViewById<TextView>(R.id.confirmForgotPassResendCode)!!
