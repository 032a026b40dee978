/* Stand-in for the Agora signalling SDK's API interface: ICallBack is how a client hears every answer. */
package io.agora;

public interface IAgoraAPI {

    interface ICallBack {
        void onReconnecting(int nretry);
        void onReconnected(int fd);
        void onLoginSuccess(int uid, int fd);
        void onLogout(int ecode);
        void onLoginFailed(int ecode);
        void onChannelJoined(String channelID);
        void onChannelJoinFailed(String channelID, int ecode);
        void onChannelLeaved(String channelID, int ecode);
        void onChannelUserJoined(String account, int uid);
        void onChannelUserLeaved(String account, int uid);
        void onChannelUserList(String[] accounts, int[] uids);
        void onChannelQueryUserNumResult(String channelID, int ecode, int num);
        void onChannelQueryUserIsIn(String channelID, String account, int isIn);
        void onChannelAttrUpdated(String channelID, String name, String value, String type);
        void onInviteReceived(String channelID, String account, int uid, String deviceId);
        void onInviteReceivedByPeer(String channelID, String account, int uid);
        void onInviteAcceptedByPeer(String channelID, String account, int uid, String deviceId);
        void onInviteRefusedByPeer(String channelID, String account, int uid, String deviceId);
        void onInviteFailed(String channelID, String account, int uid, int ecode, String deviceId);
        void onInviteEndByPeer(String channelID, String account, int uid, String deviceId);
        void onInviteEndByMyself(String channelID, String account, int uid);
        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra);
        void onMessageSendError(String messageID, int ecode);
        void onMessageSendProgress(String messageID, String account, String progress, String extra);
        void onMessageSendSuccess(String messageID);
        void onMessageInstantReceive(String account, int uid, String msg);
        void onMessageChannelReceive(String channelID, String account, int uid, String msg);
        void onLog(String txt);
        void onInvokeRet(String name, String value, String result);
        void onMessageAppReceived(String msg);
        void onQueryUserStatusResult(String name, String status);
        void onUserAttrResult(String account, String name, String value);
        void onUserAttrAllResult(String account, String value);
        void onError(String name, int ecode, String desc);
        void onBCCall_result(String callName, String callArgs, String callResult);
        void onDbg(String tag, byte[] data);
        void onMsg(String from, String type, String msg);
    }
}
