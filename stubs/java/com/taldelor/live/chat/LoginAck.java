/* Stand-in for the live SDK's chat login acknowledgement. */
package com.taldelor.live.chat;

public class LoginAck {
}
