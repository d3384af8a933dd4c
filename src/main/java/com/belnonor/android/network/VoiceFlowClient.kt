package com.belnonor.android.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

// Client of the VoiceFlow server at the app's `server_url` preference: requests run on a worker
// thread, callbacks on the main thread.
class VoiceFlowClient(private val context: Context) {
    interface TranscribeCallback {
        fun onResult(text: String)
        fun onError(error: String)
    }

    interface PolishCallback {
        fun onResult(polishedText: String)
        fun onError(error: String)
    }

    interface TransformCallback {
        fun onResult(transformedText: String)
        fun onError(error: String)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun transcribe(wavFile: File, callback: TranscribeCallback) =
        post("/transcribe", wavFile::readBytes, callback::onResult, callback::onError)

    fun polish(text: String, callback: PolishCallback) =
        post("/polish", { JSONObject().put("text", text).toString().toByteArray() }, callback::onResult, callback::onError)

    fun transform(wavFile: File, selectedText: String, callback: TransformCallback) =
        post("/transform?text=" + URLEncoder.encode(selectedText, "UTF-8"), wavFile::readBytes, callback::onResult, callback::onError)

    // Reads and posts the body on the worker thread and hands the answer's "text", or why there is none, to the main thread.
    private fun post(path: String, body: () -> ByteArray, onResult: (String) -> Unit, onError: (String) -> Unit) {
        thread {
            val result = runCatching {
                val server = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
                    .getString("server_url", "http://localhost:8000")!!
                val connection = URL(server.trimEnd('/') + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body()) }
                val code = connection.responseCode
                if (code !in 200..299) error("HTTP $code ${connection.errorStream?.reader()?.readText().orEmpty()}".trim())
                JSONObject(connection.inputStream.reader().readText()).getString("text")
            }
            mainHandler.post { result.fold(onResult) { onError(it.message ?: it.toString()) } }
        }
    }
}
