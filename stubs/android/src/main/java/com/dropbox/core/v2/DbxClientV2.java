// Stand-in for Dropbox's DbxClientV2: a signed-in client of the stand-in server's cloud folder.
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;

    public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
        if (requestConfig == null) throw new IllegalArgumentException("'requestConfig' should not be null");
        if (accessToken == null || accessToken.isEmpty()) throw new IllegalArgumentException("'accessToken' should not be null or empty");
        files = new DbxUserFilesRequests(requestConfig, accessToken);
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
