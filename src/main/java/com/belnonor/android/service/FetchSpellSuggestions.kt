package com.belnonor.android.service

import com.belnonor.android.autocorrect.aosp.AospSpellChecker

// Spell suggestions for the word being typed, using the previous word as context.
internal suspend fun fetchSpellSuggestions(
    ime: VoiceFlowIME,
    word: String,
): List<AospSpellChecker.Suggestion> = ime.getSpellSuggestions(word, ime.previousWord)
