// Stand-in for Dropbox's ListFolderContinueErrorException: a bad cursor or a folder gone between pages.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class ListFolderContinueErrorException extends DbxException {
    public ListFolderContinueErrorException(String message) {
        super(message);
    }
}
