/*
 * Chat UI to game: Dart's calls on the channel reach Unity through the relay that u3d_initIMSDK
 * registers, and Dart reads each handler's answer.
 */
package com.ixriza

import com.ixriza.im.MarsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ChatToGameTest : GameTest() {

    /**
     * JUnit runs GameTest's startGame before this method, so the channel is already attached to
     * DartEnd when init runs.
     */
    @Before
    fun registerTheRelay() {
        bridge.u3d_initIMSDK()
    }

    /**
     * Answer builds its error text from the code and the message, so this checks that the text
     * contains cause. With an empty cause, any error passes. A null error throws instead, failing
     * the test.
     */
    private fun failsWith(answer: Answer, cause: String) = assertTrue(answer.error!!, answer.error!!.contains(cause))

    @Test
    fun richMessageParsingIsRequestedOfTheGame() {
        // Dart's string ids reach Unity as numbers under new keys: msgId "7" becomes messageId 7,
        // and msgUid "900" becomes messageUid 900.
        dart.call("requestParsingRichMessage", mapOf("sender" to "s", "content" to "c", "msgId" to "7", "msgUid" to "900"))
        assertJson("""{"sender":"s","content":"c","messageId":7,"messageUid":900}""", unity(2315))
        // A msgId that is not a number makes the handler answer an error whose message names the
        // bad value.
        failsWith(dart.call("requestParsingRichMessage", mapOf("msgId" to "seven")), "seven")
    }

    @Test
    fun selectedMessageCarriesItsBizTypeOr9999() {
        // bizType "3" reaches Unity as gameBizType 3. With no msgId or msgUid sent, both ids
        // arrive as -1.
        dart.call("onMessageSelected", mapOf("content" to "hi", "bizType" to "3"))
        assertJson("""{"content":"hi","messageId":-1,"messageUid":-1,"gameBizType":3}""", unity(2316))
        dart.call("onMessageSelected", mapOf("content" to "hi"))
        assertJson("""{"content":"hi","messageId":-1,"messageUid":-1,"gameBizType":9999}""", unity(2316))
        // An empty bizType is an error rather than the 9999 default, so only a missing key falls
        // back.
        failsWith(dart.call("onMessageSelected", mapOf("bizType" to "")), "")
    }

    @Test
    fun portraitClickGoesToTheGame() {
        dart.call("onPortraitClicked", mapOf("target" to "u1", "serverId" to "s1"))
        assertJson("""{"gameUid":"u1","serverId":"s1"}""", unity(1304))
    }

    @Test
    fun gamePageOpensWithTheArgumentsLessServiceName() {
        // The success answer carries no error. The serviceName key that DartEnd.call adds is
        // stripped before the arguments go to Unity.
        assertEquals(null, dart.call("openGamePage", mapOf("page" to 3, "x" to 1)).error)
        assertJson("""{"page":3,"x":1}""", unity(2326))
        // Without page, the handler fails with a message containing null.
        failsWith(dart.call("openGamePage", mapOf("x" to 1)), "null")
    }

    @Test
    fun preparedGoesToTheGame() {
        dart.call("onPrepared")
        assertJson("{}", unity(2317))
    }

    @Test
    fun messagePreviewCarriesTheMessages() {
        val messages = listOf(mapOf("id" to "m1"), mapOf("id" to "m2"))
        dart.call("messagePreviewCallback", mapOf("messages" to messages, "hasMentioned" to true))
        assertJson("""{"messages":[{"id":"m1"},{"id":"m2"}],"hasMentioned":true}""", unity(1303))
    }

    @Test
    fun conversationChangesGoToTheirEvents() {
        dart.call("onConversationSwitched", mapOf("target" to "g1"))
        dart.call("onConversationAdded", mapOf("target" to "g2"))
        dart.call("onConversationRemoved", mapOf("target" to "g3"))
        // Each kind of conversation change goes to Unity under its own callback id. Here
        // serviceName stays in the data, unlike openGamePage.
        assertJson("""{"target":"g1","serviceName":"ChatService"}""", unity(2307))
        assertJson("""{"target":"g2","serviceName":"ChatService"}""", unity(2311))
        assertJson("""{"target":"g3","serviceName":"ChatService"}""", unity(2312))
    }

    @Test
    fun visibilityNeedsAFlag() {
        dart.call("onVisibilityChanged", mapOf("visible" to true))
        assertJson("""{"visible":true}""", unity(1306))
        // With only serviceName in the arguments, the missing visible flag makes the call fail.
        failsWith(dart.call("onVisibilityChanged"), "null")
    }

    @Test
    fun unreadInfoGoesToTheGame() {
        dart.call("onUnreadInfoUpdated", mapOf("unreadInfo" to mapOf("g1" to 2)))
        // Only the inner unreadInfo map is sent, not wrapped in its key.
        assertJson("""{"g1":2}""", unity(1325))
    }

    @Test
    fun accountUpdateReachesMars() {
        // updateAccount answers success with no error. The uid becomes the account's userName, and
        // the version becomes the device type's sdkVersion.
        assertEquals(null, dart.call("updateAccount", mapOf("uid" to "u9", "version" to "6.0.0")).error)
        assertEquals("u9", MarsBridge.getAccountInfo().userName)
        assertEquals("6.0.0", MarsBridge.getDeviceType()!!.sdkVersion)
    }

    @Test
    fun shareMessageSentIsAcknowledgedAndUnknownCallsAreNot() {
        assertEquals(null, dart.call("onShareMessageSent").error)
        // An unknown method is refused by the service's own lookup, and an unknown service name by
        // OMTSDKCore's routing on serviceName. Both answer notImplemented.
        assertTrue(dart.call("noSuchMethod").notImplemented)
        assertTrue(dart.call("onPrepared", service = "NoSuchService").notImplemented)
    }
}
