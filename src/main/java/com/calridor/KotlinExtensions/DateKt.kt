/*
 * Formats a nullable Date as yyyy-MM-dd HH:mm:ss in the device time zone, giving an empty string
 * for null.
 */
@file:JvmName("DateKt")

package com.calridor.KotlinExtensions

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

val Date?.dateStringFullFormat: String
    @SuppressLint("SimpleDateFormat")
    get() {
        return if (this == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this)
    }
