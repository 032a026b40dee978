/*
 * Walks one real-time location sharing session from start to end. Each session method rejects
 * until a conversation is registered; then register, start, location updates, lookups and quit are
 * checked along with the events each one emits, followed by the rejections for a chatroom type and
 * for joining after quit, and a session that ends after another conversation has been registered.
 * Events posted to the main looper are read only after it is idled. The promise helpers come from
 * the conversation module's test.
 */
package io.rong.imlib.ipc;

import static io.rong.imlib.ipc.RongIMConversationJavaModuleTest.call;
import static io.rong.imlib.ipc.RongIMConversationJavaModuleTest.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ixnorix.banban.android.TestHost;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RongIMLocationJavaModuleTest {

    @Test
    public void sharingSessionFromRegisterToQuit() {
        ReactApplicationContext ctx = TestHost.start();
        RongIMLocationJavaModule m = ctx.getNativeModule(RongIMLocationJavaModule.class);
        // All six methods are expected to reject with the same message while no conversation type
        // has been registered.
        for (Consumer<Promise> method : Arrays.<Consumer<Promise>>asList(m::startRealTimeLocation, m::joinRealTimeLocation,
                m::quitRealTimeLocation, m::getParticipants, m::getStatus, p -> m.updateRealTimeLocationStatus(1, 2, p))) {
            assertEquals("conversation type is null", call(method).message);
        }

        assertEquals(0, resolved(p -> m.registerRealTimeLocatoin("private", "u1", p)));
        assertEquals(0, resolved(m::startRealTimeLocation));
        // The join and status events are posted to the main looper, so it is idled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String self = RongIMClient.getInstance().getCurrentUserId();
        // The current user is expected to be the only participant, and the status is expected to
        // become 1.
        assertEquals(Collections.singletonList(self), TestHost.events(ctx, "onParticipantsJoin"));
        assertEquals(Collections.singletonList(1), TestHost.events(ctx, "onRealTimeLocationStatusChange"));
        TestHost.TestPromise again = call(m::startRealTimeLocation);
        // A second start while sharing is expected to reject with code "3".
        assertEquals("3", again.code);
        assertEquals(Collections.singletonList(self), ((ReadableArray) resolved(m::getParticipants)).toArrayList());
        assertEquals(1, resolved(m::getStatus));

        // The update is expected to emit onReceiveLocation at once and to store the position for
        // getLocation on the current user.
        assertEquals(0, resolved(p -> m.updateRealTimeLocationStatus(31.25, 121.5, p)));
        ReadableMap event = (ReadableMap) TestHost.events(ctx, "onReceiveLocation").get(0);
        assertEquals(31.25, event.getDouble("lat"), 0);
        ReadableMap location = (ReadableMap) resolved(p -> m.getLocation(self, p));
        assertEquals(121.5, location.getDouble("lng"), 0);
        // a map sent to JS once is spent: the event's and each answer's are three maps
        assertNotSame(event, location);
        assertNotSame(location, resolved(p -> m.getLocation(self, p)));
        ReadableMap unknown = (ReadableMap) resolved(p -> m.getLocation("nobody", p));
        // For a user with no position only the sum of lat and lng is checked, expected to be 0.0.
        assertEquals(0.0, unknown.getDouble("lat") + unknown.getDouble("lng"), 0);

        assertEquals(0, resolved(m::quitRealTimeLocation));
        assertEquals(0, resolved(m::getStatus));
        shadowOf(Looper.getMainLooper()).idle();
        // Quitting is expected to add status 0 after the earlier 1 once the main looper has run.
        assertEquals(Arrays.<Object>asList(1, 0), TestHost.events(ctx, "onRealTimeLocationStatusChange"));
        RongIMConversationJavaModule conversations = ctx.getNativeModule(RongIMConversationJavaModule.class);
        ReadableMap conversation = (ReadableMap) resolved(p -> conversations.getConversation("private", "u1", p));
        // Quitting is expected to leave a notice message from the current user as the
        // conversation's latest message, with the fixed text asserted below.
        assertEquals(self, conversation.getString("senderUserId"));
        assertEquals("位置共享已结束", conversation.getMap("latestMessage").getString("content"));
        // An update after quit still resolves but is expected to emit
        // onStartRealTimeLocationFailed with 4.
        resolved(p -> m.updateRealTimeLocationStatus(1, 2, p));
        assertEquals(Collections.singletonList(4), TestHost.events(ctx, "onStartRealTimeLocationFailed"));

        // A chatroom conversation is expected to be refused with code "2", and joining after the
        // quit with code "1".
        assertEquals("2", call(p -> m.registerRealTimeLocatoin("chatroom", "c1", p)).code);
        assertEquals("1", call(m::joinRealTimeLocation).code);

        // sharing in u2 ends after u3 is registered: the notice goes to u2
        resolved(p -> m.registerRealTimeLocatoin("private", "u2", p));
        resolved(m::startRealTimeLocation);
        resolved(p -> m.registerRealTimeLocatoin("private", "u3", p));
        // The quit goes straight to the client singleton, not through the module.
        RongIMClient.getInstance().quitRealTimeLocation(Conversation.ConversationType.PRIVATE, "u2");
        shadowOf(Looper.getMainLooper()).idle();
        conversation = (ReadableMap) resolved(p -> conversations.getConversation("private", "u2", p));
        assertEquals("位置共享已结束", conversation.getMap("latestMessage").getString("content"));
    }
}
