package com.belnonor.android.service

import com.belnonor.android.network.VoiceFlowClient
import java.io.File

/**
 * Command-mode voice transformation result. On success non-blank transformed
 * text is committed to the host editor and command mode is exited; on error the
 * error is shown in the status line. The recording is deleted in both cases.
 */
internal class CommandModeTransformCallback(
    private val ime: VoiceFlowIME,
    private val wavFile: File,
) : VoiceFlowClient.TransformCallback {
    override fun onResult(transformedText: String) {
        // Blank output commits nothing, yet command mode is still exited below.
        if (transformedText.isNotBlank()) {
            ime.currentInputConnection?.commitText(transformedText, 1)
        }
        ime.updateVoiceStatus("Done! Tap mic to speak")
        wavFile.delete()
        ime.commandMode = false
        ime.updateCommandModeVisual()
    }

    /**
     * Command mode stays on after an error; only the status line and the recording change.
     */
    override fun onError(error: String) {
        ime.updateVoiceStatus("Transform error: $error")
        wavFile.delete()
    }
}
