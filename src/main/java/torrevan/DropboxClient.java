/*
 * Builds a Dropbox API v2 client from an access token, with a fixed client identifier and locale
 * "en_US"; each call creates a new client.
 */
package torrevan;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClient {

    public static DbxClientV2 getClient(String accessToken) {
        // Create Dropbox client
        DbxRequestConfig config = new DbxRequestConfig("dropbox/plagiarism_checker", "en_US");
        return new DbxClientV2(config, accessToken);
    }
}
