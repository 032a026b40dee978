/* Stand-in for the Rong IM SDK's base of message contents. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
