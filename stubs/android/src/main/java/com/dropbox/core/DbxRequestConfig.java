// Stand-in for Dropbox's DbxRequestConfig: the client name and locale sent with each stand-in request.
package com.dropbox.core;

public class DbxRequestConfig {
    private final String clientIdentifier;
    private final String userLocale;

    public DbxRequestConfig(String clientIdentifier, String userLocale) {
        if (clientIdentifier == null) throw new IllegalArgumentException("'clientIdentifier' should not be null");
        this.clientIdentifier = clientIdentifier;
        this.userLocale = userLocale;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public String getUserLocale() {
        return userLocale;
    }
}
