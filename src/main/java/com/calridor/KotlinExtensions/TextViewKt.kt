/*
 * Helpers for TextView content: emptiness checks, setting text from strings, numbers and dates,
 * and toggling password masking. Dates are written either day-first or as yyyy-MM-dd HH:mm:ss. The
 * UTC variant formats the Date in the device zone through dateStringFullFormat, then has
 * convertUtc2Local read that text as UTC, so the shown time moves by the device offset.
 */
@file:JvmName("TextViewKt")

package com.calridor.KotlinExtensions

import android.text.method.PasswordTransformationMethod
import android.widget.ImageView
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun TextView.isEmpty(): Boolean {
    return this.text.toString() == ""
}

fun TextView.isNotEmpty(): Boolean {
    return this.text.toString() != ""
}

fun TextView.setTextSimple(value: String) {
    this.text = value
}

fun TextView.setTextSimple(value: Long) {
    this.text = value.toString()
}

/**
 * Uses a day-first pattern, unlike the year-first pattern used elsewhere here; null clears the
 * text.
 */
fun TextView.setDate(value: Date?) {
    val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    if (value != null)
        this.text = format.format(value)
    else
        this.text = ""
}

fun TextView.setDateWithGMTToLocalTimeConversion(value: Date?) {

    if (value != null) {
        this.text = value.dateStringFullFormat.convertUtc2Local()
    } else {
        this.text = ""
    }
}

/**
 * Flips masking: an existing transformation is removed so the text shows, otherwise the password
 * mask is applied. Returns true when the text ends up readable, and retints eyeView if one is
 * given.
 */
fun TextView.showHidePass(eyeView: ImageView? = null): Boolean {
    var isTextVisible = false;
    if (transformationMethod != null) {
        transformationMethod = null
        eyeView?.showPassSelect()
        isTextVisible = true;
    } else {
        transformationMethod = PasswordTransformationMethod.getInstance()
        eyeView?.showPassDeSelect()
        isTextVisible = false;
    }
    return isTextVisible;
}

/**
 * Reads yyyy-MM-dd HH:mm:ss as UTC and rewrites it in the device zone, e.g. 10:00:00 UTC becomes
 * 15:30:00 at UTC+5:30. Null and unparsable text (which is logged) give an empty string.
 */
fun String?.convertUtc2Local(): String {
    var utcToLocal: String
    if (this != null) {
        var inputPattern = "yyyy-MM-dd HH:mm:ss"
        var inputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"))

        var date: Date? = null
        try {
            date = inputFormat.parse(this)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val outputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
        outputFormat.setTimeZone(TimeZone.getDefault())
        assert(date != null)

        utcToLocal = if (date != null) outputFormat.format(date.time) else ""
    } else
        utcToLocal = ""
    return utcToLocal;
}


/**
 * Writes the current moment in the device zone using the year-first pattern.
 */
fun TextView.setDateToday() {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    this.text = simpleDateFormat.format(Date())
}

fun TextView.isValidPassword(): Boolean {
    return true;
}
