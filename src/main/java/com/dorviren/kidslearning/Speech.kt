/*
 * Speaks a text with Android's TextToSpeech at the parent's volume, and not at all while muted.
 * The cards carry no audio, so their text is what is spoken.
 */
package com.dorviren.kidslearning

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech

class Speech(context: Context) {
    private val engine = TextToSpeech(context) {}

    fun say(text: String, settings: ParentPreferences) {
        if (settings.muted) return
        val params = Bundle().apply { putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, settings.volume) }
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, params, text)
    }

    fun shutdown() = engine.shutdown()
}
