package com.belnonor.android.autocorrect.aosp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AospSpellCheckerTest {
    private val checker = AospSpellChecker(RuntimeEnvironment.getApplication())

    private fun words(word: String, previousWord: String = "") = checker.getSuggestions(word, previousWord).map { it.word }

    @Test
    fun suggestsPrefixesAndWordsOneEditAwayRankedByPairThenCount() {
        assertEquals(listOf("the", "to", "that"), words("th").take(3))
        assertEquals("to", words("t", "Going").first())
        assertTrue(listOf("wor", "wprd", "wrd", "worrd").all { "word" in words(it) })
        assertTrue(words("xqzj").isEmpty())
    }
}
