/* Stand-in for the Rong IM SDK's real-time location error codes and statuses. */
package io.rong.imlib.location;

public class RealTimeLocationConstant {

    public enum RealTimeLocationErrorCode {
        RC_REAL_TIME_LOCATION_SUCCESS(0, "success"),
        RC_REAL_TIME_LOCATION_NOT_INIT(1, "real-time location is not set up for this conversation"),
        RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT(2, "conversation type does not support real-time location"),
        RC_REAL_TIME_LOCATION_IS_ON_GOING(3, "already sharing location in this conversation"),
        RC_REAL_TIME_LOCATION_NOT_IN_SESSION(4, "not sharing location in this conversation");

        private final int mValue;
        private final String mMessage;

        RealTimeLocationErrorCode(int value, String message) {
            mValue = value;
            mMessage = message;
        }

        public int getValue() {
            return mValue;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE(0),
        /** The client started sharing. */
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING(1),
        /** The client joined the sharing. */
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED(2);

        private final int mValue;

        RealTimeLocationStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
