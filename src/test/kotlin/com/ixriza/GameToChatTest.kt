/*
 * Game to chat UI: what Unity calls on OneMTIMBridge reaches Dart, and Dart's answers reach Unity.
 */
package com.ixriza

import com.ixriza.im.MarsBridge
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.identifier.IxriZaIdentifier
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class GameToChatTest : GameTest() {

    @Test
    fun initTellsUnityOfDartsAnswer() {
        // Init makes exactly one Dart call, initializeChat. With startGame's reply of success true
        // and uid u42, Unity gets an empty object under 2308 and the uid becomes the account name.
        // The last upload log file is then files/u42/<SD id> under the activity's files dir.
        bridge.u3d_initIMSDK()
        assertEquals("initializeChat", dart.methods().single())
        assertJson("{}", unity(2308))
        assertEquals("u42", MarsBridge.getAccountInfo().userName)
        val sdId = IxriZaIdentifier.getInstance(activity).sdIdSync
        assertEquals(File(activity.filesDir, "u42/$sdId"), LogUtil.uploadLogFiles.last())

        // A DartError to the same call sends the empty object under 2309 instead.
        dart.replies["initializeChat"] = DartError("1", "no network")
        bridge.u3d_initIMSDK()
        assertJson("{}", unity(2309))
    }

    @Test
    fun initFailsOnAnAnswerWithoutSuccessAndIgnoresNoAnswer() {
        // A reply map without success counts as failure, so 2309 goes out.
        dart.replies["initializeChat"] = mapOf("uid" to "u1")
        bridge.u3d_initIMSDK()
        assertJson("{}", unity(2309))
        // A null reply adds nothing to Unity, so the count stays at 1. With the method removed
        // from replies, DartEnd answers notImplemented, and that adds exactly one message.
        dart.replies["initializeChat"] = null
        bridge.u3d_initIMSDK()
        assertEquals(1, unity().size)
        dart.replies.remove("initializeChat")
        bridge.u3d_initIMSDK()
        assertEquals(2, unity().size)
    }

    @Test
    fun startChatRepliesToAPositiveCallback() {
        // startChat reports Dart's answer on Unity's callback id: a true reply gives success true,
        // and a DartError gives success false.
        dart.replies["startChat"] = true
        bridge.u3d_startChat(JSONObject("""{"callback":5}"""))
        assertJson("""{"success":true}""", unity(5))
        dart.replies["startChat"] = DartError("1", "busy")
        bridge.u3d_startChat(JSONObject("""{"callback":5}"""))
        assertJson("""{"success":false}""", unity(5))
        // Callback 0 and a missing callback still call Dart but answer nothing to Unity. That
        // leaves two Unity messages for four Dart calls.
        bridge.u3d_startChat(JSONObject("""{"callback":0}"""))
        bridge.u3d_startChat(JSONObject())
        assertEquals(listOf("startChat", "startChat", "startChat", "startChat"), dart.methods())
        assertEquals(2, unity().size)

        dart.replies["startChat"] = true
        // Once detached, OMTSDKCore.invokeMethod finds no channel and answers notImplemented
        // itself. Dart therefore records no fifth call, and Unity still gets success false even
        // though the reply is set to true.
        OMTSDKCore.getInstance(activity).onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding(dart))
        bridge.u3d_startChat(JSONObject("""{"callback":5}"""))
        assertEquals(4, dart.calls.size)
        assertJson("""{"success":false}""", unity(5))
    }

    @Test
    fun detailChatOpensTheConversation() {
        dart.replies["startChatDetail"] = true
        // Unity's type and targetId reach Dart renamed as conversationType and target.
        bridge.u3d_startDetailChatUI(JSONObject("""{"type":1,"targetId":"g1","callback":6}"""))
        assertEquals(mapOf("conversationType" to 1, "target" to "g1"), dart.args("startChatDetail"))
        assertJson("""{"success":true}""", unity(6))
    }

    @Test
    fun bothHideEntriesHideTheChat() {
        dart.replies["hideUI"] = true
        // Both hide entry points call hideUI and report Dart's boolean as success, whether it is
        // true or false.
        bridge.u3d_hideChat(JSONObject("""{"callback":7}"""))
        assertJson("""{"success":true}""", unity(7))
        dart.replies["hideUI"] = false
        bridge.u3d_hideChatUIWithAnimated(JSONObject("""{"callback":7}"""))
        assertJson("""{"success":false}""", unity(7))
        // A null request still calls hideUI but answers no callback, so Unity has two messages.
        bridge.u3d_hideChat(null)
        assertEquals(listOf("hideUI", "hideUI", "hideUI"), dart.methods())
        assertEquals(2, unity().size)
    }

    @Test
    fun offlineTellsDart() {
        bridge.u3d_offline()
        assertEquals(listOf("offline"), dart.methods())
    }

    @Test
    fun sharePageSendsTheSelectedTargetToItsCallback() {
        // The share page is opened with the callback id and the conversations string passed
        // through unchanged, plus the fixed page route.
        bridge.u3d_initIMSDK()
        bridge.u3d_shareChatUI(JSONObject("""{"callback":8,"conversations":"[1]"}"""))
        assertEquals(
            mapOf("callbackId" to 8, "conversations" to "[1]", "page" to "im_routes/share"),
            dart.args("openSharePage")
        )
        // When Dart reports the chosen target, Unity gets it under that same callback id 8, with
        // target renamed targetId.
        assertTrue(dart.call("onShareTargetSelected", mapOf("conversationType" to 1, "target" to "g2")).error == null)
        assertJson("""{"targetId":"g2","conversationType":1}""", unity(8))
    }

    @Test
    fun shareMessageIsSentWithTheGamePlayerAsSender() {
        // The sender is p1, the player id that startGame passed to IxriZaCore.setGameInfo. Missing
        // fields get defaults: bizType 9999, content "{}" and isTop false.
        bridge.u3d_sendShareMessage(JSONObject("""{"callback":3,"targetId":"g1","conversationType":1,"shareType":2}"""))
        assertEquals(
            mapOf(
                "conversationType" to 1, "target" to "g1", "shareType" to 2, "bizType" to 9999,
                "content" to "{}", "isTop" to false, "callbackId" to 3, "sender" to "p1"
            ),
            dart.args("sendShareMessage")
        )
    }

    @Test
    fun shareMessageChecksTargetThenConversationTypeThenShareType() {
        // Each request lacks one of targetId, conversationType and shareType. Every one is
        // answered on callback 4 with result "0" and an empty code, and none reaches Dart.
        for (request in listOf(
            """{"callback":4,"conversationType":1,"shareType":2}""",
            """{"callback":4,"targetId":"g1","shareType":2}""",
            """{"callback":4,"targetId":"g1","conversationType":1}"""
        )) {
            bridge.u3d_sendShareMessage(JSONObject(request))
            assertJson("""{"result":"0","code":""}""", unity(4))
        }
        assertEquals(3, unity().size)
        assertTrue(dart.calls.isEmpty())
    }

    @Test
    fun parsedRichMessageTakesEitherIdForm() {
        // An id with underscores is split at its last one: "g_12_345" gives target g_12 and msgUid
        // 345 as a Long, with msgId -1.
        bridge.u3d_parsedMessageContent(JSONObject("""{"messageId":"g_12_345","showContent":"c","status":1}"""))
        assertEquals(
            mapOf("target" to "g_12", "msgId" to -1, "msgUid" to 345L, "content" to "c", "msgStatus" to 1),
            dart.args("onRichMessageParsed")
        )
        // A numeric id gives msgId 42 and msgUid -1, with the target taken from targetId. Content
        // and status default to "" and 0.
        bridge.u3d_parsedMessageContent(JSONObject("""{"messageId":"42","targetId":"g1"}"""))
        assertEquals(
            mapOf("target" to "g1", "msgId" to 42, "msgUid" to -1L, "content" to "", "msgStatus" to 0),
            dart.args("onRichMessageParsed")
        )
        // An id of neither form is dropped, so the Dart call count stays at 2.
        bridge.u3d_parsedMessageContent(JSONObject("""{"messageId":"x"}"""))
        assertEquals(2, dart.calls.size)
    }

    @Test
    fun functionConfigPassesEachEntry() {
        // Each key of Unity's JSON reaches Dart unchanged, keeping its boolean or number type.
        bridge.u3d_setFunctionConfig(JSONObject("""{"voice":true,"maxLength":200}"""))
        assertEquals(mapOf("voice" to true, "maxLength" to 200), dart.args("setFunctionConfig"))
    }

    @Test
    fun toastShowsOnlyContent() {
        bridge.u3d_showAppStyleToast(JSONObject("""{"content":"hi"}"""))
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
        // An empty or missing content shows no toast, so only the first toast is counted.
        bridge.u3d_showAppStyleToast(JSONObject("""{"content":""}"""))
        bridge.u3d_showAppStyleToast(JSONObject())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun conversationListComesFromDart() {
        // Dart's reply string is passed to Unity as a string value under conversations, not parsed
        // into an array.
        dart.replies["getConversationListFromNative"] = """[{"target":"g1"}]"""
        bridge.u3d_getConversationList(JSONObject("""{"callback":9}"""))
        assertJson("""{"conversations":"[{\"target\":\"g1\"}]"}""", unity(9))
    }

    @Test
    fun currentConversationNeedsTargetAndType() {
        // Only the request with both targetId and type reaches Dart; the first two are dropped
        // without a call.
        bridge.u3d_setCurConversation(JSONObject("""{"targetId":"g1"}"""))
        bridge.u3d_setCurConversation(JSONObject("""{"type":2}"""))
        bridge.u3d_setCurConversation(JSONObject("""{"targetId":"g1","type":2}"""))
        assertEquals(listOf("setCurConversation"), dart.methods())
        assertEquals(mapOf("conversationType" to 2, "target" to "g1"), dart.args("setCurConversation"))
    }

    @Test
    fun tempAddressNeedsAnAddress() {
        // An empty address makes no call. A non-empty one is sent to Dart under the key url.
        bridge.u3d_setTempAddress(JSONObject("""{"address":""}"""))
        bridge.u3d_setTempAddress(JSONObject("""{"address":"ws://chat.test"}"""))
        assertEquals(listOf("setTempAddress"), dart.methods())
        assertEquals(mapOf("url" to "ws://chat.test"), dart.args("setTempAddress"))
    }

    @Test
    fun blacklistIsReadFromMarsapi() {
        // The expected list comes from the file named by the MARSAPI_BLACKLIST environment
        // variable, with empty lines skipped. It must not be empty, so the comparison cannot pass
        // on two empty arrays.
        val listed = File(System.getenv("MARSAPI_BLACKLIST")).readLines().filter { it.isNotEmpty() }
        assertTrue(listed.isNotEmpty())
        assertEquals(JSONArray(listed).toString(), bridge.u3d_getBlacklist().toString())
    }

    @Test
    fun blacklistSetOrCancelRepliesWithDartsCode() {
        // A null reply counts as success and gives code 0.
        dart.replies["setOrCancelBlacklist"] = null
        bridge.u3d_setOrCancelBlacklist(JSONObject("""{"userId":"u7","isBlacklisted":true,"callback":10}"""))
        assertEquals(mapOf("userId" to "u7", "isBlacklisted" to true), dart.args("setOrCancelBlacklist"))
        assertJson("""{"code":0}""", unity(10))
        // A DartError's numeric code and its message pass through to Unity.
        dart.replies["setOrCancelBlacklist"] = DartError("3", "denied")
        bridge.u3d_setOrCancelBlacklist(JSONObject("""{"userId":"u7","isBlacklisted":false,"callback":10}"""))
        assertJson("""{"code":3,"msg":"denied"}""", unity(10))
        // A code that is not a number, such as E_BUSY, becomes -1, while the message is kept.
        dart.replies["setOrCancelBlacklist"] = DartError("E_BUSY", "busy")
        bridge.u3d_setOrCancelBlacklist(JSONObject("""{"userId":"u7","callback":10}"""))
        assertJson("""{"code":-1,"msg":"busy"}""", unity(10))
    }

    @Test
    fun blacklistUpdatesReachUnityUntilUnregistered() {
        // While registered, Dart's onBlackListUpdated reaches Unity under callback 11, with
        // serviceName kept in the data.
        bridge.u3d_registerBlacklistUpdatedCallback(JSONObject("""{"callback":11}"""))
        dart.call("onBlackListUpdated", mapOf("u7" to true))
        assertJson("""{"u7":true,"serviceName":"ChatService"}""", unity(11))
        // After unregistering, further updates send Unity nothing, leaving one message in total.
        bridge.u3d_unRegisterBlacklistUpdatedCallback(null)
        dart.call("onBlackListUpdated", mapOf("u8" to true))
        assertEquals(1, unity().size)
    }

    @Test
    fun sentMessagesReachUnityUntilTheListenerIsRemoved() {
        // Registering and unregistering each call Dart once. The onMessageSent that comes after
        // removal sends nothing to Unity.
        bridge.u3d_registerSendMessageListener()
        dart.call("onMessageSent", mapOf("message" to mapOf("id" to "m1", "status" to 2)))
        assertJson("""{"message":{"id":"m1","status":2}}""", unity(2310))
        bridge.u3d_unRegisterSendMessageListener()
        dart.call("onMessageSent", mapOf("message" to mapOf("id" to "m2")))
        assertEquals(listOf("registerSendMessageCallback", "unRegisterSendMessageCallback"), dart.methods())
        assertEquals(1, unity().size)
    }

    @Test
    fun entriesKeptForCSharpAnswerAsWritten() {
        // These entries answer fixed values without calling Dart: an empty friend list, 0, true
        // and 0. addFriend answers code -1 on its callback, and the last two return null.
        assertEquals("[]", bridge.u3d_getFriendList().toString())
        assertEquals(0, bridge.u3d_isFriend(JSONObject("""{"userId":"u1"}""")))
        assertEquals(true, bridge.u3d_getFriendAndGroupEnabled())
        assertEquals(0, bridge.u3d_getMuteStatus())
        bridge.u3d_addFriend(JSONObject("""{"callback":12}"""))
        assertJson("""{"code":-1}""", unity(12))
        assertNull(bridge.u3d_setMarqueeConfig(JSONObject()))
        assertNull(bridge.u3d_startChatUIWithAnimated(null))
        assertFalse(dart.calls.any())
    }
}
