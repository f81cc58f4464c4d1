/*
 * Voice and local push: Dart's calls reach the voice and local-push stand-ins, and what they report
 * comes back to Dart.
 */
package com.ixriza

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.ixriza.chat.service.AudioRecordState
import com.ixriza.chat.service.FLTSDKChatService
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment
import com.ixriza.sdk.flutter.core.OMTSDKCore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Drives the chat service's voice and local-push calls as Dart would, through dart.call, and
 * checks what comes back to Dart. IxriZaMsgVoice adds 1600 bytes to a record at each 100 ms tick
 * on the main looper and plays 16000 bytes a second, so idleFor sets how long a record or a
 * playback runs. Transfers and taps arrive on the main looper, so idle() follows them. Local
 * pushes show up as notifications on the shadowed NotificationManager.
 */
class VoiceAndPushTest : GameTest() {

    /**
     * Arguments of each onAudioRecordStateChanged call that Dart received, oldest first.
     */
    private fun recordStates() = dart.calls.filter { it.method == "onAudioRecordStateChanged" }.map { it.arguments as Map<*, *> }

    /**
     * Lets the capture run for millis, stops it and returns the final state's audioPath, which is
     * the record's file name under cacheDir/msgvoice/records.
     */
    private fun record(millis: Long): String {
        assertEquals(null, dart.call("startAudioRecord").error)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        dart.call("stopAudioRecord")
        return recordStates().last()["audioPath"] as String
    }

    /**
     * Reads audioPath from a transfer's answer: the server path for an upload, the local path for
     * a download.
     */
    private fun audioPath(answer: Answer) = (answer.value as Map<*, *>)["audioPath"] as String

    private val manager get() = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val notifications get() = shadowOf(manager).allNotifications

    @Test
    fun recordingReportsProgressThenItsRecordAndSeconds() {
        // 4600 ms runs 46 ticks, each reported as a bare RECORDING state; STOPPED comes last and
        // gives a duration of 4, with the fraction of 4.6 s dropped.
        val id = record(4600)
        val states = recordStates()
        assertTrue(states.dropLast(1).all { it == mapOf("state" to AudioRecordState.RECORDING.ordinal) })
        assertEquals(46, states.size - 1)
        assertEquals(mapOf("state" to AudioRecordState.STOPPED.ordinal, "audioPath" to id, "audioDuration" to 4), states.last())
    }

    @Test
    fun cancelledOrEmptyRecordingsEndWithoutARecord() {
        dart.call("startAudioRecord")
        dart.call("cancelAudioRecord")
        assertEquals(mapOf("state" to AudioRecordState.CANCELED.ordinal), recordStates().last())
        // With nothing left to capture, stop has no record id and reports FAILED with errorCode
        // -1.
        dart.call("stopAudioRecord")
        assertEquals(mapOf("state" to AudioRecordState.FAILED.ordinal, "errorCode" to -1), recordStates().last())
    }

    @Test
    fun recordsGoUpAndComeBackDown() {
        val id = record(1000)
        // The upload's server path is downloaded again, and the copy must match the recorded
        // bytes.
        val upload = dart.call("uploadAudio", mapOf("audioPath" to id)).also { idle() }
        val download = dart.call("downloadAudio", mapOf("audioPath" to audioPath(upload))).also { idle() }
        val recorded = File(activity.cacheDir, "msgvoice/records/$id").readBytes()
        assertTrue(recorded.isNotEmpty())
        assertArrayEquals(recorded, File(audioPath(download)).readBytes())

        // Paths with no file fail with IxriZaMsgVoice's not-found code 404, which appears in the
        // error text.
        val unknown = dart.call("uploadAudio", mapOf("audioPath" to "nothing.pcm")).also { idle() }
        assertTrue(unknown.error!!.contains("upload audio failed: 404"))
        val missing = dart.call("downloadAudio", mapOf("audioPath" to "/nowhere")).also { idle() }
        assertTrue(missing.error!!.contains("download audio failed: 404"))
    }

    @Test
    fun playbackTellsDartWhenItEnds() {
        // One second of record is 16000 bytes, so playback ends 1000 ms in: nothing has arrived at
        // 900 ms, and a state change with empty arguments has arrived by 1100 ms.
        val path = File(activity.cacheDir, "msgvoice/records/" + record(1000)).path
        dart.call("startPlayAudio", mapOf("audioPath" to path))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertTrue("onAudioPlayStateChanged" !in dart.methods())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(mapOf<String, Any?>(), dart.args("onAudioPlayStateChanged"))

        // Stopping runs the playback end at once, so it reports the same state change as a natural
        // end; this is the second one.
        dart.call("startPlayAudio", mapOf("audioPath" to path))
        assertEquals(null, dart.call("stopPlayAudio").error)
        assertEquals(2, dart.methods().count { it == "onAudioPlayStateChanged" })
    }

    @Test
    fun localPushIsPostedOnlyInTheBackground() {
        val push = mapOf("name" to "A", "content" to "hi", "target" to "g1", "conversationType" to 2)
        // Nothing is posted in the foreground. After pause and stop, the same push is posted, with
        // its text joining name and content, and its target and conversationType carried as string
        // extras.
        dart.call("addLocalPush", push)
        assertTrue(notifications.isEmpty())
        game.pause().stop()
        assertEquals(null, dart.call("addLocalPush", push).error)
        val extras = notifications.single().extras
        assertEquals("A: hi", extras.getString(Notification.EXTRA_TEXT))
        assertEquals("g1", extras.getString("target"))
        assertEquals("2", extras.getString("conversationType"))
    }

    @Test
    fun tappingALocalPushTellsDart() {
        bridge.u3d_initIMSDK()
        game.pause().stop()
        dart.call("addLocalPush", mapOf("content" to "hi", "target" to "g1", "conversationType" to 2))
        // Sending the content intent broadcasts the tap, and idle delivers it. Dart gets
        // conversationType back as the number 2, with pushPage -1.
        notifications.single().contentIntent.send()
        idle()
        assertEquals(mapOf("conversationType" to 2, "target" to "g1", "pushPage" to -1), dart.args("onLocalPushTapped"))
    }

    @Test
    fun buildingTheChatServiceStartsTheLocalPushComponent() {
        // The channel is deleted first, so that finding it again proves it was created anew.
        manager.deleteNotificationChannel("ixriza_local_push")
        assertNull(manager.getNotificationChannel("ixriza_local_push"))
        // Under a RELEASE config that lists pushLocal, building the service creates no channel;
        // under the test's own settings it does.
        withSettings(SDKConfig("10001", OneMTSDKHttpEnvironment.RELEASE, listOf("pushLocal"))) {
            FLTSDKChatService(activity, OMTSDKCore.getInstance(activity))
        }
        assertNull(manager.getNotificationChannel("ixriza_local_push"))
        FLTSDKChatService(activity, OMTSDKCore.getInstance(activity))
        assertNotNull(manager.getNotificationChannel("ixriza_local_push"))
    }
}
