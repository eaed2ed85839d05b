// Stand-in for Dropbox's FileMetadata: a file entry of the stand-in cloud folder.
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    private final String id;
    private final String modified;
    private final String rev;
    private final long size;

    public FileMetadata(String name, String id, String modified, String rev, long size, String pathLower, String pathDisplay) {
        super(name, pathLower, pathDisplay);
        this.id = id;
        this.modified = modified;
        this.rev = rev;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // Both modified times take the same value here, whereas Dropbox reports the client and
        // server times separately.
        return json("file", "id", id, "client_modified", modified, "server_modified", modified, "rev", rev, "size", size);
    }
}
