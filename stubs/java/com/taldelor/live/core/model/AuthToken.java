/* Stand-in for the live SDK's sign-in token. */
package com.taldelor.live.core.model;

public class AuthToken {

    public final String token;

    public AuthToken(String token) {
        this.token = token;
    }
}
