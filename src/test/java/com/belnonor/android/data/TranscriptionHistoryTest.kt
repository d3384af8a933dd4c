package com.belnonor.android.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TranscriptionHistoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val history = TranscriptionHistory(context)

    private fun audio(name: String) = File(context.cacheDir, name).apply { writeText("pcm") }.path

    @Test
    fun keepsUpdatesAndRemovesEntriesByIdNewestFirst() {
        val older = history.add("first", audio("first.wav"), "success")
        Thread.sleep(2)
        history.add("second", null, "error", "timeout")
        history.updateEntry(older.id, text = "first, corrected")
        val loaded = TranscriptionHistory(context).load()
        assertEquals(listOf("second" to "timeout", "first, corrected" to null), loaded.map { it.text to it.errorMessage })
        assertEquals("success" to older.audioFilePath, loaded[1].status to loaded[1].audioFilePath)

        history.remove(older.id)
        assertEquals(listOf("second" to false), history.load().map { it.text to File(older.audioFilePath!!).exists() })
    }

    @Test
    fun trimsToHundredDeletingTheOldestAudio() {
        val audio = (0..100).map { audio("$it.wav").also { path -> history.add("$it", path, "success") } }
        val entries = history.load()
        assertEquals(listOf(100, "100", "1"), listOf(entries.size, entries.first().text, entries.last().text))
        assertEquals(listOf(false, true), audio.take(2).map { File(it).exists() })
    }
}
