// Stand-in for Dropbox's DeletedMetadata: an entry reported as deleted (the stand-in listing has none).
package com.dropbox.core.v2.files;

public class DeletedMetadata extends Metadata {
    public DeletedMetadata(String name, String pathLower, String pathDisplay) {
        super(name, pathLower, pathDisplay);
    }

    @Override
    public String toString() {
        return json("deleted");
    }
}
