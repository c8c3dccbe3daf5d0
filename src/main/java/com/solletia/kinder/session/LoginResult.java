package com.solletia.kinder.session;

/**
 * Result of AuthenticateV2: status is the server's Code (1 means success) and token its Description.
 */
public class LoginResult {
    /**
     * Only 1 means success; for any other value the token holds whatever Description the server
     * sent.
     */
    private int status;
    private String token;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
