/*
 * Holds one history entry that Gson fills from JSON, with each field mapped to its JSON key. It
 * can also fill itself with fixed sample values.
 */
package com.calridor.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProcessHistory : Serializable {

    @Expose
    @SerializedName("cid")
    var contentId: String = ""

    @Expose
    @SerializedName("short_content")
    var content: String = ""

    @Expose
    @SerializedName("date")
    var date: String = ""

    @Expose
    @SerializedName("status")
    var status: String = ""

    @Expose
    @SerializedName("plagPercent")
    var plagiarizedPercentage: Double = 0.0

    @Expose
    @SerializedName("uniquePercent")
    var uniquePercentage: Double = 0.0

    /**
     * Sets sample values; the date here is free text, not the yyyy-MM-dd HH:mm:ss form the string
     * helpers parse.
     */
    fun initializeDummyData() {
        contentId = "123"
        content =
            "It is a long established fact that a reader will be distracted by the readable content of a page when looking at its layout"
        plagiarizedPercentage = 40.0
        uniquePercentage = 60.0
        date = "March 12, 2021"
    }
}
