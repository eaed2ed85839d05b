/*
 * Converts strings to and from Base64 over UTF-8 bytes, and parses yyyy-MM-dd HH:mm:ss text into a
 * Date.
 */
@file:JvmName("StringKt")

package com.calridor.KotlinExtensions

import android.util.Base64
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

fun String.decodeBase64(): String {
    val data = Base64.decode(this, Base64.DEFAULT)
    return String(data, Charset.forName("UTF-8"))
}

fun String.encodeBase64(): String {
    val data = this.toByteArray(Charset.forName("UTF-8"))
    // Base64.DEFAULT wraps long output with newlines.
    return Base64.encodeToString(data, Base64.DEFAULT)
}


fun String?.getDate(): Date? {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return when {
        this == null -> {
            null
        }
        this == "" -> {
            null
        }
        else -> {
            // Parsed in the device time zone; malformed text throws ParseException instead of
            // returning null.
            format.parse(this)
        }
    }
}
