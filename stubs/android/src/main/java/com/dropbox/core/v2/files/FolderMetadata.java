// Stand-in for Dropbox's FolderMetadata: a folder entry of the stand-in cloud folder.
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {
    private final String id;

    public FolderMetadata(String name, String id, String pathLower, String pathDisplay) {
        super(name, pathLower, pathDisplay);
        this.id = id;
    }

    @Override
    public String toString() {
        return json("folder", "id", id);
    }
}
