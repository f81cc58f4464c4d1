/*
 * Stand-in for the maker's voice component, with no microphone, player or voice server. A record
 * is a file under the cache folder that grows by 100 ms of silence (8 kHz, 16 bits) at each tick
 * while capture goes on; a folder beside it stands in for the voice server; playback lasts as long
 * as the record's sound. Progress, transfers and the end of playback are reported on the main
 * looper.
 */
package com.ixriza.sdk.voice.msgvoice

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ixriza.sdk.core.IxriZaCore
import java.io.File
import java.util.UUID

object IxriZaMsgVoice {

    /** The code onFailed gives for a record or address that is not there. */
    const val ERROR_NOT_FOUND = 404

    private const val TICK_MS = 100L
    private const val BYTES_PER_SECOND = 16000L

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private var record: File? = null
    private var captureTick: Runnable? = null

    private var playingPath: String? = null
    private var playbackEnd: Runnable? = null

    private fun folder(name: String) = File(IxriZaCore.getApplication().cacheDir, "msgvoice/$name").apply { mkdirs() }

    fun capture(listener: MsgVoiceCallback.OnCaptureListener) {
        cancelCapture()
        val file = File(folder("records"), "${UUID.randomUUID()}.pcm").apply { writeBytes(ByteArray(0)) }
        val start = SystemClock.uptimeMillis()
        record = file
        captureTick = object : Runnable {
            override fun run() {
                file.appendBytes(ByteArray((BYTES_PER_SECOND * TICK_MS / 1000).toInt()))
                listener.onProgress(0f, (SystemClock.uptimeMillis() - start).toInt())
                handler.postDelayed(this, TICK_MS)
            }
        }.also { handler.postDelayed(it, TICK_MS) }
    }

    /** Ends the capture and gives its record id, or null when nothing is being captured. */
    fun stopCapture(): String? {
        val id = record?.name
        endCapture()
        return id
    }

    fun cancelCapture() {
        record?.delete()
        endCapture()
    }

    private fun endCapture() {
        captureTick?.let { handler.removeCallbacks(it) }
        captureTick = null
        record = null
    }

    /** Gives the record's address on the voice server. */
    fun upload(recordId: String, listener: MsgVoiceCallback.OnCompleteListener) {
        transfer(File(folder("records"), recordId), folder("server"), listener)
    }

    /** Gives the local path of the record at that address. */
    fun download(address: String, listener: MsgVoiceCallback.OnCompleteListener) {
        transfer(File(address), folder("downloads"), listener)
    }

    private fun transfer(source: File, target: File, listener: MsgVoiceCallback.OnCompleteListener) {
        handler.post {
            if (source.isFile) {
                listener.onSuccess(source.copyTo(File(target, source.name), overwrite = true).absolutePath)
            } else {
                listener.onFailed(ERROR_NOT_FOUND)
            }
        }
    }

    /**
     * Plays the record at path and reports state -1 when playback ends; called again on the record
     * that is playing, it stops it.
     */
    fun playOrStop(path: String, listener: (String, Int) -> Unit) {
        val stopped = playingPath
        stopPlay()
        if (stopped == path) return
        val end = Runnable {
            playingPath = null
            playbackEnd = null
            listener(path, -1)
        }
        playingPath = path
        playbackEnd = end
        handler.postDelayed(end, File(path).length() * 1000 / BYTES_PER_SECOND)
    }

    fun stopPlay() {
        playbackEnd?.let {
            handler.removeCallbacks(it)
            it.run()
        }
    }
}
