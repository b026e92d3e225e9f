/* Stand-in for the live SDK's chat acknowledgement. */
package com.taldelor.live.chat;

public interface Ack<T> {
    void ack(T result);
}
