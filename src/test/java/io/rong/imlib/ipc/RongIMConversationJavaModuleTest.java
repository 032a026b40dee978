/*
 * Tests a conversation module built over the RongIMClient singleton: drafts, listing and fetching
 * conversations, pinning, unread counts, notification status, removal, and the typing and
 * read-receipt events. The static helpers call and resolved run a module method against a
 * TestPromise; resolved also fails the test if the promise was rejected, and the location module's
 * test reuses both. The steps depend on their order: messages inserted into the client show up as
 * unread counts, clearing one conversation changes the total, and after removal the lookups
 * reject.
 */
package io.rong.imlib.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ixnorix.banban.android.TestHost;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationQuitMessage;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RongIMConversationJavaModuleTest {

    /**
     * Returns the promise for the caller to read value, code or message, which relies on the
     * method settling it before returning.
     */
    static TestHost.TestPromise call(Consumer<Promise> method) {
        TestHost.TestPromise promise = new TestHost.TestPromise();
        method.accept(promise);
        return promise;
    }

    static Object resolved(Consumer<Promise> method) {
        TestHost.TestPromise promise = call(method);
        // The rejection code serves as the assertion message, so a failure shows which code came
        // back.
        assertNull(promise.message, promise.code);
        return promise.value;
    }

    @Test
    public void conversationsDraftsUnreadCountsAndEvents() {
        ReactApplicationContext ctx = TestHost.start();
        RongIMConversationJavaModule m = ctx.getNativeModule(RongIMConversationJavaModule.class);
        assertNotNull(ctx.getNativeModule(RongIMLocationJavaModule.class));

        // A draft on a conversation with no messages is expected to create an entry in the
        // conversation list.
        assertEquals(true, resolved(p -> m.saveTextMessageDraft("private", "u1", "hi", p)));
        ReadableArray list = (ReadableArray) resolved(m::getConversationList);
        assertEquals(1, list.size());
        assertEquals("private", list.getMap(0).getString("conversationType"));
        assertEquals("hi", list.getMap(0).getString("draft"));

        RongIMClient client = RongIMClient.getInstance();
        // Two messages go to u1 and one to group g1, so u1 counts 2 unread and the total is 3;
        // clearing u1 leaves 3 - 2 = 1.
        client.insertMessage(ConversationType.PRIVATE, "u1", "u1", RealTimeLocationQuitMessage.obtain("a"));
        client.insertMessage(ConversationType.PRIVATE, "u1", "u1", RealTimeLocationQuitMessage.obtain("b"));
        client.insertMessage(ConversationType.GROUP, "g1", "u2", RealTimeLocationQuitMessage.obtain("c"));
        assertEquals(true, resolved(p -> m.setConversationToTop("private", "u1", true, p)));
        ReadableMap conversation = (ReadableMap) resolved(p -> m.getConversation("private", "u1", p));
        assertEquals(true, conversation.getBoolean("top"));
        // The latest message is expected to be the second insert, whose content is "b".
        assertEquals("b", conversation.getMap("latestMessage").getString("content"));
        // sentTime comes back as a string of a positive number, so it is parsed before the
        // comparison.
        assertTrue(Long.parseLong(conversation.getString("sentTime")) > 0);
        assertEquals(2, resolved(p -> m.getUnreadCount("private", "u1", p)));
        assertEquals(3, resolved(m::getTotalUnreadCount));
        assertEquals(true, resolved(p -> m.clearMessagesUnreadStatus("private", "u1", p)));
        assertEquals(1, resolved(m::getTotalUnreadCount));

        assertEquals("hi", resolved(p -> m.getTextMessageDraft("private", "u1", p)));
        assertEquals(true, resolved(p -> m.clearTextMessageDraft("private", "u1", p)));
        assertNull(resolved(p -> m.getTextMessageDraft("private", "u1", p)));

        assertEquals("1", resolved(p -> m.setConversationNotificationStatus("private", "u1", "1", p)));
        assertEquals("1", resolved(p -> m.getConversationNotificationStatus("private", "u1", p)));
        // The string "true" is expected to answer "0", not "1".
        assertEquals("0", resolved(p -> m.setConversationNotificationStatus("private", "u1", "true", p)));

        assertEquals(true, resolved(p -> m.removeConversation("private", "u1", p)));
        // After removal both lookups reject with code "onError".
        assertEquals("onError", call(p -> m.getConversation("private", "u1", p)).code);
        assertEquals("onError", call(p -> m.getUnreadCount("private", "u1", p)).code);

        m.sendTypingStatus("private", "u1", "RC:TxtMsg");
        // The typing event is expected synchronously, carrying the target and a typingStatusSet
        // list holding the content type.
        ReadableMap typing = (ReadableMap) TestHost.events(ctx, "EVENT_TYPING_STATUS_CHANGED").get(0);
        assertEquals("u1", typing.getString("targetId"));
        assertEquals("RC:TxtMsg", typing.getArray("typingStatusSet").getMap(0).getString("typingContentType"));
        // The message time goes in as a string and is expected back in the event unchanged.
        m.sendReadReceiptMessage("group", "g1", "1500000000123");
        ReadableMap receipt = (ReadableMap) TestHost.events(ctx, "EVENT_READ_RECEIPT_RECEIVED").get(0);
        assertEquals("group", receipt.getString("conversationType"));
        assertEquals("1500000000123", receipt.getString("messageTime"));

        int emitted = ctx.getEmittedEvents().size();
        // After destroy neither call may emit, so the count of emitted events must stay at its
        // value from before.
        ctx.destroy();
        m.sendTypingStatus("private", "u1", "RC:TxtMsg");
        m.sendReadReceiptMessage("private", "u1", "1");
        assertEquals(emitted, ctx.getEmittedEvents().size());
    }
}
