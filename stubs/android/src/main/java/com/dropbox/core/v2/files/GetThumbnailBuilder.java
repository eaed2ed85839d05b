// Stand-in for Dropbox's GetThumbnailBuilder: start() downloads the file itself (the stand-in server makes no thumbnails).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

public class GetThumbnailBuilder {
    private final DbxUserFilesRequests files;
    private final String path;

    GetThumbnailBuilder(DbxUserFilesRequests files, String path) {
        this.files = files;
        this.path = path;
    }

    public DbxDownloader<FileMetadata> start() throws DbxException {
        return files.download(path);
    }
}
