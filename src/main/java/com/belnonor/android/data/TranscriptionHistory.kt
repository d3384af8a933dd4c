/*
 * Keeps the transcription list as one JSON array in the app's files directory, newest entry first.
 * Every change loads the whole file, edits the list in memory and then rewrites the whole file
 * through save. Removing or trimming an entry also deletes its audio file from disk.
 */
package com.belnonor.android.data

import android.content.Context
import org.json.JSONArray
import java.io.File

class TranscriptionHistory(private val context: Context) {
    companion object {
        private const val FILENAME = "transcription_history.json"
        private const val MAX_ENTRIES = 100
    }

    private val file: File
        get() = File(context.filesDir, FILENAME)

    /**
     * Any read or parse failure gives an empty list, including a missing file on first use or one
     * malformed entry. The next save then overwrites the file with only the new entries.
     */
    fun load(): List<TranscriptionEntry> {
        return try {
            val json = file.readText()
            val array = JSONArray(json)
            (0 until array.length()).map { TranscriptionEntry.fromJson(array.getJSONObject(it)) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * The id and timestamp both come from the current time in milliseconds. Two adds in the same
     * millisecond get the same id.
     */
    fun add(text: String, audioFilePath: String?, status: String, errorMessage: String? = null): TranscriptionEntry {
        val entries = load().toMutableList()
        val entry = TranscriptionEntry(
            id = System.currentTimeMillis(),
            timestamp = System.currentTimeMillis(),
            text = text,
            audioFilePath = audioFilePath,
            status = status,
            errorMessage = errorMessage
        )
        // Putting the new entry at index 0 keeps the oldest entries at the end of the list, so
        // trimming cuts the tail.
        entries.add(0, entry)

        // Trim to max entries, delete old audio files
        if (entries.size > MAX_ENTRIES) {
            // With 101 entries, index 100 is the oldest one. Its audio file is deleted before that
            // entry is dropped from the list.
            entries.subList(MAX_ENTRIES, entries.size).forEach { oldEntry ->
                oldEntry.audioFilePath?.let { File(it).delete() }
            }
            entries.subList(MAX_ENTRIES, entries.size).clear()
        }

        save(entries)
        return entry
    }

    /**
     * A null argument keeps the old value. This method therefore cannot clear a field back to
     * null.
     */
    fun updateEntry(id: Long, text: String? = null, status: String? = null, audioFilePath: String? = null) {
        val entries = load().toMutableList()
        val index = entries.indexOfFirst { it.id == id }
        // An unknown id changes nothing and does not write the file.
        if (index >= 0) {
            val old = entries[index]
            entries[index] = old.copy(
                text = text ?: old.text,
                status = status ?: old.status,
                audioFilePath = audioFilePath ?: old.audioFilePath
            )
            save(entries)
        }
    }

    fun remove(id: Long) {
        val entries = load().toMutableList()
        val entry = entries.find { it.id == id }
        // Only the first matching entry's audio file is deleted, but every entry with this id is
        // removed. The file is rewritten even when nothing matched.
        entry?.audioFilePath?.let { File(it).delete() }
        entries.removeAll { it.id == id }
        save(entries)
    }

    private fun save(entries: List<TranscriptionEntry>) {
        val array = JSONArray()
        entries.forEach { array.put(it.toJson()) }
        // The whole list is rewritten as JSON indented by two spaces, replacing the previous file
        // contents.
        file.writeText(array.toString(2))
    }
}
