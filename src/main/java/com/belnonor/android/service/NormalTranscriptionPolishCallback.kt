package com.belnonor.android.service

import com.belnonor.android.network.VoiceFlowClient
import java.io.File

internal class NormalTranscriptionPolishCallback(
    private val ime: VoiceFlowIME,
    private val transcriptionId: Long,
    private val wavFile: File,
    private val transcript: String,
) : VoiceFlowClient.PolishCallback {
    // A result for a superseded transcription is discarded; otherwise the
    // polished text (or the raw transcript if blank) is committed with a space.
    override fun onResult(polishedText: String) {
        // A newer transcription has started since this request; its text is dropped, but this
        // recording is still deleted.
        if (ime.lastTranscriptionId != transcriptionId) {
            wavFile.delete()
            return
        }
        val finalText = polishedText.ifBlank { transcript }
        // The trailing space separates this text from whatever is dictated next; auto-cap is
        // checked on the text without it.
        ime.currentInputConnection?.commitText("$finalText ", 1)
        ime.checkAutoCapAfterTranscription(finalText)
        ime.updateVoiceStatus("Tap to speak")
        wavFile.delete()
    }

    override fun onError(error: String) {
        if (ime.lastTranscriptionId != transcriptionId) {
            wavFile.delete()
            return
        }
        // Polishing failed: fall back to the raw transcript.
        ime.currentInputConnection?.commitText("$transcript ", 1)
        ime.checkAutoCapAfterTranscription(transcript)
        ime.updateVoiceStatus("Tap to speak")
        wavFile.delete()
    }
}
