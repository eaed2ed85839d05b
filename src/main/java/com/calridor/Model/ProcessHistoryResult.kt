/*
 * Wraps a response: a code, a message and a list of history entries that stays null when the JSON
 * has no data key.
 */
package com.calridor.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProcessHistoryResult {

    @Expose
    @SerializedName("data")
    var responseData: List<ProcessHistory>? = null

    @Expose
    @SerializedName("code")
    var responseCode: String = ""

    @Expose
    @SerializedName("msg")
    var responseMessage: String = ""
}
