/* Stand-in for the Rong IM SDK's real-time location type; this client reports positions without one. */
package io.rong.imlib.location;

public enum RealTimeLocationType {
}
