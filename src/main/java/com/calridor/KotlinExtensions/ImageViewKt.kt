/*
 * Tints an ImageView black or eye_grey through a colour filter; showHidePass uses these to mark
 * password visibility.
 */
package com.calridor.KotlinExtensions

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.calridor.R

fun ImageView.showPassSelect(){
    this.setColorFilter(ContextCompat.getColor(this.context, R.color.black))
}

fun ImageView.showPassDeSelect(){
    this.setColorFilter(ContextCompat.getColor(this.context, R.color.eye_grey))
}
