/*
 * Stand-in for the Agora signalling SDK's client, with a small in-memory server for this one client: login, channels
 * with their members and attributes, users' attributes, invites and messages; every call answers through the callback.
 * This client's account is the only one online, so invites and instant messages reach only itself.
 */
package io.agora;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AgoraAPIOnlySignal implements IAgoraAPI {
    public static final int ECODE_INVALID_ARGUMENT = 1;
    public static final int ECODE_NOT_LOGGED_IN = 2;
    public static final int ECODE_ALREADY_LOGGED_IN = 3;
    public static final int ECODE_NOT_IN_CHANNEL = 4;
    public static final int ECODE_PEER_OFFLINE = 5;
    public static final int ECODE_NO_INVITE = 6;
    public static final int LOGOUT_BY_USER = 0;

    private static AgoraAPIOnlySignal sInstance;

    /** A channel's members (account to uid) and attributes. */
    private static final class Channel {
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, String> attrs = new HashMap<>();
    }

    private final Map<String, Channel> mChannels = new HashMap<>();
    /** Users' attributes by account, kept across logins. */
    private final Map<String, Map<String, String>> mUserAttrs = new HashMap<>();
    /** Open invites, as channel and the peer's account. */
    private final Set<String> mInvites = new HashSet<>();
    private String mAppKey;
    private ICallBack mCallback;
    private String mAccount;
    private int mUid;
    private String mDeviceId;
    private int mConnections;

    /** The one client; a non-null key becomes the one logins must use. */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new AgoraAPIOnlySignal();
        }
        if (appId != null) {
            sInstance.mAppKey = appId;
        }
        return sInstance;
    }

    public void callbackSet(ICallBack callback) {
        mCallback = callback;
    }

    /** A uid of 0 gets one made from the account. */
    public void login(String appId, String account, String token, int uid, String deviceID) {
        // Every callback in this stub runs synchronously inside the call that causes it, before
        // that call returns, whereas the real SDK answers later from its own thread after a round
        // trip to its servers.
        if (mAccount != null) {
            mCallback.onLoginFailed(ECODE_ALREADY_LOGGED_IN);
        } else if (appId == null || !appId.equals(mAppKey) || account == null || account.isEmpty()) {
            mCallback.onLoginFailed(ECODE_INVALID_ARGUMENT);
        } else {
            mAccount = account;
            mUid = uid != 0 ? uid : account.hashCode() & 0x7fffffff | 1;
            mDeviceId = deviceID;
            mCallback.onLoginSuccess(mUid, ++mConnections);
        }
    }

    /** The server is always reachable, so the retry settings are never needed. */
    public void login2(String appId, String account, String token, int uid, String deviceID, int retryTimeInS, int retryCount) {
        login(appId, account, token, uid, deviceID);
    }

    /** Leaves every channel too. */
    public void logout() {
        if (offline("logout")) return;
        for (Iterator<Channel> it = mChannels.values().iterator(); it.hasNext(); ) {
            Channel channel = it.next();
            channel.members.remove(mAccount);
            if (channel.members.isEmpty()) it.remove();
        }
        mInvites.clear();
        mAccount = null;
        mCallback.onLogout(LOGOUT_BY_USER);
    }

    public int isOnline() {
        return mAccount != null ? 1 : 0;
    }

    private boolean offline(String call) {
        if (mAccount != null) return false;
        mCallback.onError(call, ECODE_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    /** The channel if this client is in it; else reports the error and gives null. */
    private Channel joined(String channelID, String call) {
        if (offline(call)) return null;
        Channel channel = mChannels.get(channelID);
        if (channel == null || !channel.members.containsKey(mAccount)) {
            mCallback.onError(call, ECODE_NOT_IN_CHANNEL, channelID);
            return null;
        }
        return channel;
    }

    /** Joining tells the joiner the channel's members. */
    public void channelJoin(String channelID) {
        if (mAccount == null || channelID == null || channelID.isEmpty()) {
            mCallback.onChannelJoinFailed(channelID, mAccount == null ? ECODE_NOT_LOGGED_IN : ECODE_INVALID_ARGUMENT);
            return;
        }
        Channel channel = mChannels.get(channelID);
        if (channel == null) {
            mChannels.put(channelID, channel = new Channel());
        }
        channel.members.put(mAccount, mUid);
        mCallback.onChannelJoined(channelID);
        String[] accounts = channel.members.keySet().toArray(new String[0]);
        int[] uids = new int[accounts.length];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = channel.members.get(accounts[i]);
        }
        mCallback.onChannelUserList(accounts, uids);
    }

    /** The last member out closes the channel, attributes and all. */
    public void channelLeave(String channelID) {
        Channel channel = joined(channelID, "channelLeave");
        if (channel == null) return;
        channel.members.remove(mAccount);
        if (channel.members.isEmpty()) mChannels.remove(channelID);
        mCallback.onChannelLeaved(channelID, 0);
    }

    public void channelQueryUserNum(String channelID) {
        if (offline("channelQueryUserNum")) return;
        Channel channel = mChannels.get(channelID);
        mCallback.onChannelQueryUserNumResult(channelID, 0, channel == null ? 0 : channel.members.size());
    }

    public void channelSetAttr(String channelID, String name, String value) {
        Channel channel = joined(channelID, "channelSetAttr");
        if (channel == null) return;
        channel.attrs.put(name, value);
        mCallback.onChannelAttrUpdated(channelID, name, value, "update");
    }

    public void channelDelAttr(String channelID, String name) {
        Channel channel = joined(channelID, "channelDelAttr");
        if (channel == null) return;
        mCallback.onChannelAttrUpdated(channelID, name, channel.attrs.remove(name), "del");
    }

    public void channelClearAttr(String channelID) {
        Channel channel = joined(channelID, "channelClearAttr");
        if (channel == null) return;
        channel.attrs.clear();
        mCallback.onChannelAttrUpdated(channelID, null, null, "clear");
    }

    /** Only an online account can be invited: this client's own. */
    private boolean reachable(String call, String channelID, String account, int uid) {
        if (offline(call)) return false;
        if (mAccount.equals(account)) return true;
        mCallback.onInviteFailed(channelID, account, uid, ECODE_PEER_OFFLINE, "");
        return false;
    }

    public void channelInviteUser(String channelID, String account, int uid) {
        channelInviteUser2(channelID, account, null);
    }

    public void channelInviteUser2(String channelID, String account, String extra) {
        if (!reachable("channelInviteUser", channelID, account, 0)) return;
        mInvites.add(channelID + '\n' + account);
        mCallback.onInviteReceivedByPeer(channelID, account, mUid);
        mCallback.onInviteReceived(channelID, mAccount, mUid, mDeviceId);
    }

    public void channelInviteDTMF(String channelID, String account, String extra) {
        if (reachable("channelInviteDTMF", channelID, account, 0)) {
            mCallback.onInviteMsg(channelID, mAccount, mUid, "dtmf", extra, "");
        }
    }

    /** Closes an open invite with the peer; false (and an error) if there is none. */
    private boolean closeInvite(String call, String channelID, String account) {
        if (offline(call)) return false;
        if (mInvites.remove(channelID + '\n' + account)) return true;
        mCallback.onError(call, ECODE_NO_INVITE, channelID);
        return false;
    }

    public void channelInviteAccept(String channelID, String account, int uid) {
        if (closeInvite("channelInviteAccept", channelID, account)) {
            mCallback.onInviteAcceptedByPeer(channelID, mAccount, mUid, mDeviceId);
        }
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
        if (closeInvite("channelInviteRefuse", channelID, account)) {
            mCallback.onInviteRefusedByPeer(channelID, mAccount, mUid, mDeviceId);
        }
    }

    public void channelInviteEnd(String channelID, String account, int uid) {
        if (closeInvite("channelInviteEnd", channelID, account)) {
            mCallback.onInviteEndByMyself(channelID, account, uid);
            mCallback.onInviteEndByPeer(channelID, mAccount, mUid, mDeviceId);
        }
    }

    public void messageInstantSend(String account, int uid, String msg, String msgID) {
        if (offline("messageInstantSend")) return;
        if (!mAccount.equals(account)) {
            mCallback.onMessageSendError(msgID, ECODE_PEER_OFFLINE);
            return;
        }
        mCallback.onMessageSendSuccess(msgID);
        mCallback.onMessageInstantReceive(mAccount, mUid, msg);
    }

    /** Delivered to the channel's members: this client. */
    public void messageChannelSend(String channelID, String account, String msg) {
        Channel channel = joined(channelID, "messageChannelSend");
        if (channel != null) {
            mCallback.onMessageChannelReceive(channelID, account, channel.members.getOrDefault(account, 0), msg);
        }
    }

    private Map<String, String> attrs(String account) {
        Map<String, String> attrs = mUserAttrs.get(account);
        if (attrs == null) {
            mUserAttrs.put(account, attrs = new HashMap<>());
        }
        return attrs;
    }

    /** A null value removes the attribute. */
    public void setAttr(String name, String value) {
        if (offline("setAttr")) return;
        if (value == null) attrs(mAccount).remove(name);
        else attrs(mAccount).put(name, value);
    }

    public void getAttr(String name) {
        getUserAttr(mAccount, name);
    }

    public void getAttrAll() {
        getUserAttrAll(mAccount);
    }

    public void getUserAttr(String account, String name) {
        if (!offline("getUserAttr")) mCallback.onUserAttrResult(account, name, attrs(account).get(name));
    }

    /** All of a user's attributes as one JSON object. */
    public void getUserAttrAll(String account) {
        if (!offline("getUserAttrAll")) mCallback.onUserAttrAllResult(account, new JSONObject(attrs(account)).toString());
    }
}
