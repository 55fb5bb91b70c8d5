package com.zx.pjzs.util.tts

import android.speech.tts.TextToSpeech
import util.extended.application
import java.util.Locale

/**
 * Reads text aloud in Chinese with the platform TextToSpeech; text played before the engine is
 * ready is dropped.
 */
class SystemTTS private constructor() : TTS {
    companion object {
        private val tts by lazy { SystemTTS() }

        @JvmStatic
        fun getInstance() = tts
    }

    private var ready = false
    private val tts = TextToSpeech(application) { ready = it == TextToSpeech.SUCCESS }

    override fun play(playText: String?) {
        if (!ready || playText == null) return
        tts.setLanguage(Locale.CHINA)
        tts.speak(playText, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    override fun stop() {
        tts.stop()
    }
}
