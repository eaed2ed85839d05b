// Stand-in for Dropbox's ListFolderErrorException: listFolder of a missing folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class ListFolderErrorException extends DbxException {
    public ListFolderErrorException(String message) {
        super(message);
    }
}
