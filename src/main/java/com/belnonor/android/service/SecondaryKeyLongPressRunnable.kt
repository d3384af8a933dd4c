/*
 * Handles a held secondary key: it flags the long press in the shared boolean ref, gives haptic
 * feedback and, when an editor is connected, commits the secondary text and drops any one-shot
 * shift.
 */
package com.belnonor.android.service

import android.view.HapticFeedbackConstants
import android.view.View
import kotlin.jvm.internal.Ref

internal class SecondaryKeyLongPressRunnable(
    private val longPressTriggered: Ref.BooleanRef,
    private val v: View,
    private val ime: VoiceFlowIME,
    private val secondary: String,
) : Runnable {
    override fun run() {
        // The flag is set even when no input connection exists.
        longPressTriggered.element = true
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if (ime.currentInputConnection != null) {
            ime.commitCurrentWord(secondary)
            ime.lastAutoCorrect = null
            // A one-shot shift (ON) is consumed by the typed character.
            if (ime.currentShiftState == VoiceFlowIME.ShiftState.ON) {
                ime.currentShiftState = VoiceFlowIME.ShiftState.OFF
                ime.updateShiftVisual()
            }
        }
    }
}
