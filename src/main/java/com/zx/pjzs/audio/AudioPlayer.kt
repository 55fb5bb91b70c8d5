package com.zx.pjzs.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays the 16 kHz mono 16-bit PCM chunks the TTS engine hands over, in arrival order.
 * A released track is made anew on the next play().
 */
class AudioPlayer {
    companion object {
        private const val RATE = 16000
        private val player = AudioPlayer()

        @JvmStatic
        fun getAudioPlayer() = player
    }

    private val queue = LinkedBlockingQueue<ByteArray>()
    private var track: AudioTrack? = null
    @Volatile
    private var writer: Thread? = null

    fun setAudioData(data: ByteArray?) {
        data?.let { queue.offer(it) }
    }

    @Synchronized
    fun play() {
        val t = track ?: AudioTrack(
            AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
            AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
            AudioTrack.MODE_STREAM
        ).also { track = it }
        t.play()
        if (writer == null) writer = Thread {
            // Runs until stop() or releaseAudioTrack() drops this thread; write blocks while paused.
            try {
                while (writer === Thread.currentThread()) {
                    val data = queue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                    t.write(data, 0, data.size)
                }
            } catch (e: Exception) {
            }
        }.apply { isDaemon = true; start() }
    }

    fun isPlay() = track?.playState == AudioTrack.PLAYSTATE_PLAYING

    fun pause() {
        track?.pause()
    }

    @Synchronized
    fun stop() {
        writer?.interrupt()
        writer = null
        queue.clear()
        track?.takeIf { it.state == AudioTrack.STATE_INITIALIZED }?.run { stop(); flush() }
    }

    @Synchronized
    fun releaseAudioTrack() {
        stop()
        track?.release()
        track = null
    }
}
