/*
 * Holds one saved transcription with its recording path, status and error text, and converts it to
 * and from a JSONObject. The JSON form is what the history store writes to disk and reads back.
 */
package com.belnonor.android.data

import org.json.JSONObject

data class TranscriptionEntry(
    val id: Long,
    val timestamp: Long,
    val text: String,
    val audioFilePath: String?,
    val status: String,
    val errorMessage: String?
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("timestamp", timestamp)
            put("text", text)
            // A null path or error is written as an empty string, and fromJson turns an empty
            // string back into null. This means an empty path and a missing one are stored the
            // same way.
            put("audioFilePath", audioFilePath ?: "")
            put("status", status)
            put("errorMessage", errorMessage ?: "")
        }
    }

    companion object {
        fun fromJson(json: JSONObject): TranscriptionEntry {
            return TranscriptionEntry(
                id = json.optLong("id", 0),
                timestamp = json.optLong("timestamp", 0),
                text = json.optString("text", ""),
                audioFilePath = json.optString("audioFilePath", "").ifEmpty { null },
                status = json.optString("status", "success"),
                errorMessage = json.optString("errorMessage", "").ifEmpty { null }
            )
        }
    }
}
