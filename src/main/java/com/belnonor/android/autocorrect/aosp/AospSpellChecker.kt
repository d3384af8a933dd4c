package com.belnonor.android.autocorrect.aosp

import android.content.Context

// Dictionary words that start with the typed word or are one edit away, ranked by word pair, then count.
// The asset dictionary.txt holds `word count` and `previous word count` lines.
class AospSpellChecker(context: Context) {
    data class Suggestion(val word: String, val score: Int)

    companion object {
        // Above every count in the dictionary, so a known word pair outranks any single word.
        private const val PAIR_BONUS = 1 shl 24
    }

    private val counts = HashMap<String, Int>()
    private val pairCounts = HashMap<String, Int>()

    init {
        context.assets.open("dictionary.txt").bufferedReader().forEachLine { line ->
            val parts = line.trim().split(' ')
            when (parts.size) {
                2 -> counts[parts[0]] = parts[1].toInt()
                3 -> pairCounts["${parts[0]} ${parts[1]}"] = parts[2].toInt()
            }
        }
    }

    fun getSuggestions(word: String, previousWord: String): List<Suggestion> {
        val typed = word.lowercase()
        val previous = previousWord.lowercase()
        return counts.filterKeys { it.startsWith(typed) || isOneEditAway(typed, it) }
            .map { (candidate, count) ->
                Suggestion(candidate, pairCounts["$previous $candidate"]?.plus(PAIR_BONUS) ?: count)
            }
            .sortedByDescending { it.score }
    }

    // One substitution, insertion or deletion: what is left between the common start and end.
    private fun isOneEditAway(a: String, b: String): Boolean {
        val start = a.commonPrefixWith(b).length
        val end = a.drop(start).reversed().commonPrefixWith(b.drop(start).reversed()).length
        return a.length - start - end <= 1 && b.length - start - end <= 1
    }
}
