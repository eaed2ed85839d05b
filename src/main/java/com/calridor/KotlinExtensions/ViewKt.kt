/*
 * Shorthands for setting View visibility; visibleCustom picks VISIBLE or GONE, so a false
 * condition also frees the view's layout space.
 */
package com.calridor.KotlinExtensions

import android.view.View
import android.view.View.GONE

fun View.visibleView() {
    this.visibility = View.VISIBLE
}

fun View.goneView() {
    this.visibility = GONE
}

fun View.invisibleView() {
    this.visibility = View.INVISIBLE
}

fun View.visibleCustom(condition: Boolean) {
    if (condition)
        this.visibility = View.VISIBLE
    else
        this.visibility = GONE
}

fun View.isViewVisible(): Boolean {
    return this.visibility == View.VISIBLE;
}
