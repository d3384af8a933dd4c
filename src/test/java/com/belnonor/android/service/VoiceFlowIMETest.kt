package com.belnonor.android.service

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.belnonor.android.R
import com.belnonor.android.data.TranscriptionHistory
import com.belnonor.android.service.VoiceFlowIME.ShiftState
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class VoiceFlowIMETest {
    private val ime = Robolectric.setupService(VoiceFlowIME::class.java)
    private val view = ime.onCreateInputView()
    private val edit = EditText(ime).also {
        val info = EditorInfo()
        (ime.onCreateInputMethodInterface() as InputMethod).startInput(it.onCreateInputConnection(info), info)
    }
    private val speech = ByteArray(320) { it.toByte() }

    // The server on 127.0.0.1: status and "text" by path, from the query and body.
    private val answers = ConcurrentHashMap<String, (query: String, body: String) -> Pair<Int, String>>(mapOf(
        "/transcribe" to { _, _ -> 200 to "hello there" },
        "/polish" to { _, body -> 200 to JSONObject(body).getString("text") + "!" },
    ))
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val uri = exchange.requestURI
            val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
            val (code, reply) = answers.getValue(uri.path)(uri.query.orEmpty(), body)
            val bytes = JSONObject().put("text", reply).toString().toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
        ime.getSharedPreferences("${ime.packageName}_preferences", 0).edit()
            .putString("server_url", "http://127.0.0.1:${address.port}").commit()
    }

    @After
    fun stop() {
        server.stop(0)
        ShadowAudioRecord.clearSource()
    }

    private val text get() = edit.text.toString()
    private val status get() = view.requireViewById<TextView>(R.id.voice_status).text.toString()
    private fun views(group: ViewGroup = view as ViewGroup): List<View> =
        (0 until group.childCount).map(group::getChildAt).flatMap { if (it is ViewGroup) views(it) else listOf(it) }
    private fun key(label: String) = views().first { (it as? TextView)?.text == label }
    private val shiftKey get() = views().first { it is ImageButton } as ImageButton
    private fun touch(label: String, action: Int) = key(label).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    private fun type(letters: String) = letters.forEach { touch("$it", MotionEvent.ACTION_DOWN); touch("$it", MotionEvent.ACTION_UP) }
    private fun click(id: Int) = view.requireViewById<View>(id).performClick()
    private fun wavFilesLeft() = ime.cacheDir.list()!!.count { it.endsWith(".wav") }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: '$text', '$status'" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // Mic, the microphone hears [speech], mic.
    private fun speak() {
        val heard = AtomicBoolean()
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    if (heard.getAndSet(true)) return 0
                    speech.copyInto(data, offset)
                    return speech.size
                }
            }
        }
        click(R.id.mic_button)
        assertEquals("Listening...", status)
        waitFor { heard.get() }
        click(R.id.mic_button)
    }

    @Test
    fun dictationCommitsPolishedTextAndKeepsHistory() {
        var wav = ""
        answers["/transcribe"] = { _, body -> wav = body; 200 to "hello there" }
        speak()
        assertEquals("Transcribing...", status)
        waitFor { text == "hello there! " }
        assertEquals("RIFF" to String(speech, Charsets.ISO_8859_1), wav.take(4) to wav.drop(44))
        assertEquals(ShiftState.ON, ime.currentShiftState)
        assertEquals(listOf("hello there" to "success"), TranscriptionHistory(ime).load().map { it.text to it.status })
        assertEquals(0, wavFilesLeft())
    }

    @Test
    fun dictationFailures() {
        answers["/polish"] = { _, _ -> 500 to "polish down" }
        speak()
        waitFor { text == "hello there " }

        answers["/transcribe"] = { _, _ -> 503 to "busy" }
        speak()
        waitFor { status.startsWith("Error: HTTP 503") }
        val failed = TranscriptionHistory(ime).load().first()
        assertEquals("error" to true, failed.status to failed.errorMessage!!.contains("busy"))
        assertEquals(0, wavFilesLeft())
    }

    @Test
    fun supersededDictationIsDropped() {
        val polishes = CountDownLatch(2)
        val release = CountDownLatch(1)
        answers["/polish"] = { _, _ ->
            val take = polishes.count
            polishes.countDown()
            release.await()
            200 to "take $take"
        }
        speak()
        waitFor { polishes.count == 1L }
        speak()
        waitFor { polishes.count == 0L }
        release.countDown()
        waitFor { wavFilesLeft() == 0 }
        assertEquals("take 1 ", text)
    }

    @Test
    fun commandModeReplacesSelectionAndSurvivesErrors() {
        click(R.id.command_mode_button)
        assertEquals("Select text first" to false, status to ime.commandMode)
        edit.setText("make this loud")
        edit.setSelection(5, 9)
        click(R.id.command_mode_button)
        val button = view.requireViewById<View>(R.id.command_mode_button)
        assertEquals(ime.getColor(R.color.command_active), (button.background as ColorDrawable).color)

        answers["/transform"] = { _, _ -> 500 to "no instruction heard" }
        speak()
        waitFor { status.startsWith("Transform error: HTTP 500") }
        assertEquals("make this loud" to true, text to ime.commandMode)

        answers["/transform"] = { query, _ -> 200 to query.removePrefix("text=").uppercase() }
        speak()
        waitFor { text == "make THIS loud" }
        assertEquals(false, ime.commandMode)
    }

    @Test
    fun longPressTypesSecondaryCharacter() {
        shiftKey.performClick()
        touch("q", MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1L))
        touch("q", MotionEvent.ACTION_UP)
        assertEquals("1" to ShiftState.OFF, text to ime.currentShiftState)
        type("q")
        assertEquals("1q", text)
    }

    @Test
    fun typingWithShiftAndSuggestions() {
        val shiftImages = mutableListOf<Int>()
        fun shift() = shiftKey.performClick().also { shiftImages += shadowOf(shiftKey.drawable).createdFromResId }
        shift()
        type("thw")
        val center = view.requireViewById<TextView>(R.id.suggestion_center)
        waitFor { center.text == "the" }
        center.performClick()
        shift()
        shift()
        type("ok")
        key("⌫").performClick()
        key("space").performClick()
        shift()
        type("a")
        key("⌫").performClick()
        key("⌫").performClick()
        assertEquals("the O", text)
        assertEquals(listOf(R.drawable.ic_shift_active, R.drawable.ic_shift_active, R.drawable.ic_shift_caps, R.drawable.ic_shift), shiftImages)
    }
}
